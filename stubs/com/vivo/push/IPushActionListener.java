// Stand-in for the vivo push SDK's action listener (the vivo SDK can't be had).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
