package app.wear.sample;

import com.belteria.syclass.ui.sample.StatusQuerySampleActivity;
import com.xiaomi.xms.wearable.node.DataQueryResult;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.util.List;

/**
 * Shows the outcome of one status-sample task. Code 0/1 is the node query; the pairs 2/3
 * wearing, 4/5 connection, 6/7 battery, 8/9 charging and 10/11 sleep are a query's success and
 * failure.
 */
public final class StatusQueryResultListener implements OnSuccessListener, OnFailureListener {
    public final int code;
    public final StatusQuerySampleActivity activity;

    public StatusQueryResultListener(StatusQuerySampleActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        String text;
        if (code == 0) {
            List<Node> nodes = (List<Node>) result;
            if (nodes.isEmpty()) {
                text = "no connected device";
            } else {
                activity.node = nodes.get(0);
                text = String.valueOf(activity.node);
            }
        } else {
            DataQueryResult data = (DataQueryResult) result;
            switch (code) {
                case 2:
                    text = "isWearing = " + data.isWearing;
                    break;
                case 4:
                    text = "isConnected = " + data.isConnected;
                    break;
                case 6:
                    text = "battery = " + data.battery;
                    break;
                case 8:
                    text = "isCharging = " + data.isCharging;
                    break;
                default:
                    text = "isSleeping = " + data.isSleeping;
                    break;
            }
        }
        activity.getBinding().status.setText(text);
    }

    @Override
    public final void onFailure(Exception e) {
        String what = code == 1 ? "get connected nodes" : code == 3 ? "query wearing" : code == 5 ? "query connection"
                : code == 7 ? "query battery" : code == 9 ? "query charging" : "query sleep";
        activity.getBinding().status.setText(what + " failed: " + e.getMessage());
    }
}
