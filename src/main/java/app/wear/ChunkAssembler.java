/*
 * Collects the numbered pieces of one split message inside a ConcurrentHashMap.compute call, with
 * one assembler per arriving chunk. Each call stores its chunk in the shared per-key ChunkBuffer.
 * When every slot is filled, the bytes are joined in index order, decoded as UTF-8 and posted to
 * the main handler, and the map entry is removed.
 */
package app.wear;

import java.io.ByteArrayOutputStream;
import java.util.function.BiFunction;

import kotlin.text.Charsets;
import app.util.FileLogger;
import app.wear.MessageCenter.ChunkBuffer;

public final class ChunkAssembler implements BiFunction<String, ChunkBuffer, ChunkBuffer> {
    public final int chunkCount;
    public final int chunkIndex;
    public final byte[] chunk;
    public final String messageId;
    public ChunkAssembler(int chunkCount, int chunkIndex, byte[] chunk, String messageId) {
        this.chunkCount = chunkCount;
        this.chunkIndex = chunkIndex;
        this.chunk = chunk;
        this.messageId = messageId;
    }
    // Stores this chunk; once all chunks are in, dispatches the joined text and drops the buffer.
    @Override
    public final ChunkBuffer apply(String text, ChunkBuffer existing) {
        try {
            // A non-positive count or an index outside 0..chunkCount-1 returns the current buffer,
            // which leaves the map entry as it was.
            if (chunkCount <= 0 || chunkIndex < 0 || chunkIndex >= chunkCount) {
                FileLogger.warn("WearMessageCenter", "分片消息参数无效", null);
                return existing;
            }
            ChunkBuffer buf = existing != null ? existing : new ChunkBuffer(chunkCount, new byte[chunkCount][]);
            int i = chunkIndex;
            // A buffer created by an earlier chunk keeps that chunk's count, so the index is
            // checked again against the buffer's real length.
            if (i >= buf.chunks.length) {
                FileLogger.warn("WearMessageCenter", "分片消息参数无效", null);
                return buf;
            }
            // A repeated index is ignored, so received counts distinct chunks only. For example,
            // chunks 0, 2, 2, 1 of 3 reach received 3 on the fourth call.
            if (buf.chunks[i] == null) {
                buf.chunks[i] = chunk;
                buf.received++;
                StringBuilder detail = new StringBuilder("id=").append(messageId).append(", i=").append(i).append("/").append(chunkCount);
                FileLogger.info("WearMessageCenter", "收到分片消息", detail.toString());
            }
            if (buf.received == buf.chunkCount) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (byte[] chunkBytes : buf.chunks) {
                    if (chunkBytes != null) {
                        out.write(chunkBytes);
                    }
                }
                byte[] allBytes = out.toByteArray();
                String fullText = new String(allBytes, Charsets.UTF_8);
                StringBuilder detail = new StringBuilder("id=").append(messageId).append(", totalLength=");
                FileLogger.info("WearMessageCenter", "分片消息组装完成", detail.append(fullText.length()).toString());
                MessageCenter.mainHandler.post(new MessageTask(0, fullText));
                // Returning null from compute deletes the key, so a later message with the same id
                // starts a fresh buffer.
                return null;
            }
            return buf;
        } catch (Throwable t) {
            // This is needed because out.write(byte[]) declares IOException, which apply cannot
            // declare.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception unchanged from a method that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
