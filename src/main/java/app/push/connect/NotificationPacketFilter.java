/*
 * Accepts only CommonMsgPacket packets, so the handler paired with this filter can cast without
 * checking; null fails the instanceof test and is rejected.
 */
package app.push.connect;

import com.iflytek.pushclient.protocol.CommonMsgPacket;
import com.iflytek.pushclient.protocol.Packet;
import com.iflytek.pushclient.protocol.PacketFilter;

public class NotificationPacketFilter implements PacketFilter
{
    /*
     * (non-Javadoc)
     * 
     * @see com.iflytek.pushclient.protocol.PacketFilter#accept(com.iflytek.pushclient.protocol.Packet)
     */
    @Override
    public boolean accept(Packet packet)
    {
        return packet != null && packet instanceof CommonMsgPacket;
    }
}
