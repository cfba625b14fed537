/*
 * Task keyed by id and tag whose a() asks ClientReporter to refresh with the stored context, since
 * a() itself takes no arguments.
 */
package app.push.task;

import app.push.dispatch.ClientReporter;

import android.content.Context;

import com.xiaomi.push.service.i_2;

public final class ConnectionSettingTask extends i_2.a_2 {
  public final Context context;

  public ConnectionSettingTask(int id, String tag, Context context) {
    super(id, tag);
    this.context = context;
  }

  @Override // com.xiaomi.push.service.i_2.a_2
  public void a() {
    ClientReporter.refresh(this.context);
  }
}
