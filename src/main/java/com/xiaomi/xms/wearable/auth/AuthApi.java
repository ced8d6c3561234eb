/*
 * Exposes permission checks and requests as methods that return a Task. Each one wraps the
 * inherited apiClient and its arguments in an ApiTask subclass and hands that to
 * ApiTaskRunner.run.
 */
package com.xiaomi.xms.wearable.auth;

import android.content.Context;

import com.xiaomi.xms.wearable.CheckPermissionTask;
import com.xiaomi.xms.wearable.CheckPermissionsTask;
import com.xiaomi.xms.wearable.RequestPermissionsTask;
import com.xiaomi.xms.wearable.WearableHolder;
import com.xiaomi.xms.wearable.tasks.Task;

import apitask.ApiTaskRunner;

/**
 * 权限鉴权操作相关类
 */
public class AuthApi extends WearableHolder {

    public AuthApi(Context context) {
        super(context);
    }

    /**
     * 检查是否拥有指定的权限
     * 
     * @param nodeId 检查的设备节点
     * @param permission 需要检查的权限
     * @return Task
     */
    public Task<Boolean> checkPermission(String nodeId, Permission permission) {
        // The check tasks need a bonded interface on apiClient; the request task uses the plain
        // wearable interface.
        return ApiTaskRunner.run(new CheckPermissionTask(apiClient, nodeId, permission));
    }

    public Task<boolean[]> checkPermissions(String nodeId, Permission[] permissions) {
        return ApiTaskRunner.run(new CheckPermissionsTask(apiClient, nodeId, permissions));
    }


    /**
     * Varargs let callers list permissions individually; calling with none sends an empty array.
     */
    public Task<Permission[]> requestPermission(String nodeId, Permission... permissions) {
        return ApiTaskRunner.run(new RequestPermissionsTask(apiClient, nodeId, permissions));
    }
}
