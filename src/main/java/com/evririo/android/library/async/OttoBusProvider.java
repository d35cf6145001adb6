package com.evririo.android.library.async;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Holds the one event bus shared by the whole app. Subscribers register and unregister on the
 * main thread; an event posted from another thread is handed over to the main thread and
 * delivered there.
 */
public final class OttoBusProvider {

	private static final Bus BUS = new MainThreadBus();

	private OttoBusProvider() {
	}

	public static Bus getInstance() {
		return BUS;
	}

	private static class MainThreadBus extends Bus {

		@Override
		public void post(final Object event) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				super.post(event);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						MainThreadBus.super.post(event);
					}
				});
			}
		}
	}
}
