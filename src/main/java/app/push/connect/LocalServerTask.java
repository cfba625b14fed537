/*
 * Runs the accept loop of a local socket server. While the server is not destroyed, each accepted
 * client is passed to sendRecreateCount. An exception ends the loop; the finally block then always
 * closes the server socket and, unless the server was destroyed, calls checkMainService.
 */
package app.push.connect;

import android.net.LocalSocket;

import com.iflytek.pushclient.client2.PushManager2;
import com.iflytek.pushclient.util.XpushLog;

public class LocalServerTask implements Runnable
{
    public final PushManager2 server;

    public LocalServerTask(PushManager2 server)
    {
        super();
        this.server = server;
    }

    @Override
    public void run()
    {
        try
        {
            XpushLog.d("PushSDK", "startLocalServerSocket | run");
            while (!server.destroyed)
            {
                LocalSocket client = server.serverSocket.accept();
                XpushLog.d("PushSDK", "startLocalServerSocket | localServerSocket.accept()");
                server.sendRecreateCount(client);
            }
        }
        catch (Exception e)
        {
            XpushLog.e("PushSDK", "startLocalServerSocket | error", e);
        }
        finally
        {
            server.closeLocalServerSocket();
            if (!server.destroyed)
            {
                server.checkMainService();
            }
        }
    }
    
}
