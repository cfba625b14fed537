/*
 * Queues toast texts and shows them one after another through a Handler on the main looper. show
 * adds a text to a three-slot queue and schedules MSG_SHOW if nothing is running. MSG_SHOW
 * displays the head and schedules MSG_CHECK after the toast's duration. MSG_CHECK then drops the
 * head and shows the next text or stops. The showing flag links these steps, and bind must supply
 * the Toast before the first message is handled.
 */
package com.iflytek.pl.lib.service.view.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public interface IToastStrategy {
    void bind(Toast toast);

    void show(CharSequence text);

    void cancel();

    /**
     * Display times in milliseconds, used to time the next check.
     */
    int SHORT_DURATION_TIMEOUT = 2000;
    int LONG_DURATION_TIMEOUT = 3500;

    final class Default extends Handler implements IToastStrategy {
        private static final int MSG_SHOW = 1;
        private static final int MSG_CHECK = 2;
        private static final int MSG_CANCEL = 3;

        public Toast toast;
        public volatile Queue<CharSequence> queue = createQueue();
        public volatile boolean showing;

        public Default() {
            super(Looper.getMainLooper());
        }

        public Queue<CharSequence> createQueue() {
            return new ArrayBlockingQueue<>(3);//创建的是一个容量为3的阻塞队列
        }

        @Override
        public void bind(Toast toast) {
            this.toast = toast;
        }


        @Override
        public void show(CharSequence text) {
            // A text already waiting is not queued twice. When all three slots are full, the
            // oldest text is dropped: with A, B, C queued, show(D) leaves B, C, D.
            if (queue.isEmpty() || !queue.contains(text)) {
                //peek()是猜看一下，poll()是拿出来，当不存在时，才offer(e)看put操作是否成功
                if (!queue.offer(text)) {
                    queue.poll();
                    //弹出第一个元素，多余时添加
                    queue.offer(text);
                }
            }
            if (!showing) {
                showing = true;//保证每次只会发送一次
                // Further show calls within these 50 ms only add to the queue before the first
                // display.
                sendEmptyMessageDelayed(MSG_SHOW, 50);
            }
        }

        @Override
        public void cancel() {
            //保证只有呼呼显示的toast可以取消
            // Pending texts and messages go at once, so a show that follows is neither cleared by
            // the cancel message nor moved on by an old check.
            if (showing) {
                showing=false;
                removeMessages(MSG_SHOW);
                removeMessages(MSG_CHECK);
                queue.clear();
                sendEmptyMessage(MSG_CANCEL);
            }

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW:
                    // peek rather than poll keeps the shown text at the head, so a repeated show
                    // of it is ignored until MSG_CHECK removes it.
                    CharSequence text=queue.peek();
                    if(text!=null){
                        toast.setText(text);
                        toast.show();
                        sendEmptyMessageDelayed(MSG_CHECK,getDuration(text)+50);//50是规定的显示间隔
                    }else showing=false;

                    break;
                case MSG_CHECK:
                    // Removes the text just shown; the next one is shown at once because the gap
                    // was already added to the check delay.
                    queue.poll();
                    if (!queue.isEmpty()) sendEmptyMessage(MSG_SHOW);
                    else showing=false;
                    break;
                case MSG_CANCEL:
                    toast.cancel();
                    break;
            }
        }

        public int getDuration(CharSequence text) {
            // Texts longer than 20 characters get 3500 ms and others 2000 ms, so a 21-character
            // text is checked after 3550 ms.
            return text.length() > 20 ? LONG_DURATION_TIMEOUT : SHORT_DURATION_TIMEOUT;
        }
    }
}
