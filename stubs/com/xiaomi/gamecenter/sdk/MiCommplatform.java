/*
 * Stand-in for Xiaomi's game-center SDK (sign-in, billing, exit, order report), which is not
 * rebuilt here. Sign-in answers 0 with this device user's account, pay answers unpaid (-18003)
 * and exit answers 10001, unless a test sets another code. Answers reach the listener on the
 * main thread.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();

    /** Codes that the next sign-ins answer, in turn; 0 once it is empty. */
    public final Deque<Integer> loginCodes = new ArrayDeque<>();
    public int payCode = -18003;
    public int exitCode = 10001;
    public boolean userAgreed;
    public MiBuyInfo lastBuyInfo;
    public MiReportOrder lastReportOrder;

    public static MiCommplatform getInstance() {
        return instance;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Integer next = loginCodes.poll();
        int code = next == null ? 0 : next;
        MiAccountInfo account = code != 0 ? null
                : new MiAccountInfo(String.valueOf(Process.myUid()), UUID.randomUUID().toString(), "player");
        post(() -> listener.finishLoginProcess(code, account));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        int code = payCode;
        post(() -> listener.finishPayProcess(code));
    }

    public void miReportOrder(MiReportOrder reportOrder) {
        lastReportOrder = reportOrder;
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        int code = exitCode;
        post(() -> listener.onExit(code));
    }
}
