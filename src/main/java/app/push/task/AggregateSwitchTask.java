/*
 * Extends i_2.a_2, passing id and tag up, and holds the t0 whose fields a() both reads and
 * updates.
 */
package app.push.task;

import app.push.dispatch.ConfigKey;

import com.xiaomi.mipush.sdk.t0;
import com.xiaomi.mipush.sdk.w0;
import com.xiaomi.push.service.i_2;

public class AggregateSwitchTask extends i_2.a_2 {

	public final t0 config;

	public AggregateSwitchTask(t0 config, int id, String tag) {
		super(id, tag);
		this.config = config;
	}

	// Re-applies aggregate push when the switch value changes.
	@Override
	public void a() {
		boolean enable = i_2.a(this.config.a_5).a(ConfigKey.AggregatePushSwitch.getId(), true);
		// Because the values are compared before writing, w0.b only runs on a real change; with
		// the default true and c already true, nothing happens.
		if (this.config.c != enable) {
			this.config.c = enable;
			w0.b(this.config.a_5);
		}
	}
}
