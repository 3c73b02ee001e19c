/*
 * Runs a background loop that connects to a host, receives serialized command vectors and acts on
 * them, and sends outgoing commands as vectors whose first element is the integer command type.
 * run() connects once and logs in on success, then on each pass reconnects if the connecter's
 * state is not 2, calls process_commands, polls the web cache and image version poller, and paces
 * itself to about 50 ms per pass. Each received vector is offered to the CommandDispatcher first;
 * only commands it does not claim reach the switch here. While offline is set the loop only
 * sleeps, and setting stopped ends it. A Paint is also kept for measuring text.
 */
package com.jalvedex.social.internal;

import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Vector;

public final class ConnectionThread extends Thread implements Connecter.ConnectionListener {
	private static int loopCount = 0;
	public Connecter connecter;
	public boolean offline = false;
	/**
	 * Default taken from a string resource; the constructor may replace it with a stored value.
	 */
	public String baseName = AppContext.getString(ResourceLookup.stringID("base_fpapaya"));
	private String host = Constants.DEFAULT_HOST;
	public  boolean stopped = false;
	private long lastLoopTime = 0L;
	private Paint fontPaint = new Paint();
	private CommandDispatcher commandHandler;

	public ConnectionThread(CommandDispatcher handler) {
		this.commandHandler = handler;
		// The first element of the stored vector becomes baseName; if decoding or casting fails,
		// baseName is set to the empty string instead.
		if (ObjectStore.exist("papayafact")) {
			byte[] facts = ObjectStore.read("papayafact");
			if (facts != null) {
				try {
					baseName = (String)((Vector)ObjectStore.loads(facts)).elementAt(0);
				} catch (Exception e) {
					baseName = "";
				}
			}
		}
	}

	/**
	 * Element 0 must be an Integer, or the cast throws and process_commands logs the error. When
	 * the dispatcher returns true the command is handled; codes not listed below are ignored.
	 */
	private void handleCommand(Vector commandVector) {
		int command = ((Integer)commandVector.elementAt(0)).intValue();
		if (commandHandler.dispatchCmd(command, commandVector)) {
			return;
		}
		switch (command) {
		case 71:
			try {
				int updateClient = StringUtils.sgetInt(commandVector, 1);
				Object obj = StringUtils.sget(commandVector, 2);
				// A Number in element 2 selects the single-type callbacks; a String selects the
				// form/subtype callbacks. updateClient > 0 picks the success callback, otherwise
				// the failure one, and each runs on the handler thread.
				if (obj instanceof Number) {
					final int type = ((Number)obj).intValue();
					// Element 3 is read only when the vector has at least five elements; otherwise
					// 0 is used.
					final int dialogId = commandVector.size() > 4 ? StringUtils.intValue(commandVector.get(3)) : 0;
					if (updateClient > 0) {
						UiUtils.runInHandlerThread(new Runnable() {

							public void run() {
								ImageUploadCallbacks.onImageUploaded(type, dialogId);
							}
						});
					} else {
						UiUtils.runInHandlerThread(new Runnable() {

							public void run() {
								ImageUploadCallbacks.onImageUploadFailed(type);
							}
						});
					}
				} else if (obj instanceof String) {
					String ids = (String)obj;
					// For "12-3" formId is 12 and subtypeId is 3; a string without exactly one
					// hyphen fires nothing.
					String[] part = ids.split("-");
					final int formId = StringUtils.intValue(part[0]);
					final int slot = commandVector.size() > 4 ? StringUtils.intValue(commandVector.get(3)) : 0;
					if (part.length == 2) {
						final int subtypeId = StringUtils.intValue(part[1]);
						if (updateClient > 0) {
							UiUtils.runInHandlerThread(new Runnable() {

								public void run() {
									ImageUploadCallbacks.fireImageUploaded(formId, subtypeId, slot);
								}
							});
						} else {
							UiUtils.runInHandlerThread(new Runnable() {

								public void run() {
									ImageUploadCallbacks.fireImageUploadFailed(formId, subtypeId);
								}
							});
						}
					}
				}
			} catch (Throwable t) {
				Logger.e(t, "process_commands");
			}
			break;
		case 602:
			try {
				int ug_id = StringUtils.sgetInt(commandVector, 1);
				String name = (String)StringUtils.sget(commandVector, 2);
				// Stores the name under its id, then notifies the cache's listeners.
				AppContext.nameCache.put(ug_id, name);
				AppContext.nameCache.fireDataStateChanged();
			} catch (Throwable t) {
				Logger.e(t, "process_commands");
			}
			break;
		case 19:
			try {
				Navigation.showInfo((String)commandVector.elementAt(1));
			} catch (Throwable t) {
				Logger.e(t, "process_commands");
			}
			break;
		case 36:
			try {
				baseName = (String)commandVector.elementAt(1);
			} catch (Throwable t) {
				Logger.e(t, "process_commands");
			}
			break;
		case 63:
			try {
				// only reads the argument; a missing one is logged
				commandVector.elementAt(1);
			} catch (Throwable t) {
				Logger.e(t, "process_commands");
			}
			break;
		case 99:
			try {
				// This code takes its message from element 2, not element 1.
				Navigation.showInfo((String)commandVector.get(2));
			} catch (Throwable t) {
				Logger.e(t, "process_commands");
			}
			break;
		case 107:
			try {
				UiUtils.runInHandlerThread(new Command107Task(commandVector));
			} catch (Throwable t) {
				Logger.e(t, "process_commands");
			}
			break;
		case 108:
			try {
				UiUtils.runInHandlerThread(new Command108Task(commandVector));
			} catch (Throwable t) {
				Logger.e(t, "process_commands");
			}
			break;
		case 109:
			try {
				UiUtils.runInHandlerThread(new Command109Task(commandVector));
			} catch (Throwable t) {
				Logger.e(t, "process_commands");
			}
			break;
		case 201:
			try {
				// Switches host, closes the old connection while ignoring close errors, then
				// reconnects. If connect fails, offline is not set here; the run loop sees the
				// non-2 state on its next pass.
				this.host = (String)commandVector.elementAt(1);
				try {
					this.connecter.close();
				} catch (Exception e) {}
				if (connect()) {
					AppContext.getSession().login();
				}
			} catch (Throwable t) {
				Logger.e(t, "process_commands");
			}
			break;
		case 1000:
			try {
				// Method 1 means element 2 holds zlib bytes of a serialized vector. That vector is
				// fed back into handleCommand, so it can reach the dispatcher or any case,
				// including another 1000.
				int methodId = StringUtils.intValue(commandVector.get(1));
				if (methodId == 1) {
					byte[] rawData = (byte[])commandVector.get(2);
					byte[] data = FileUtils.decompressZlib(new ByteArrayInputStream(rawData));
					if (data != null) {
						Vector lv = (Vector) ObjectStore.loads(data);
						handleCommand(lv);
					} else {
						Logger.w("failed to decompress %s", commandVector);
					}
				} else {
					Logger.w("unknown compress type %d", methodId);
				}
			} catch (Throwable t) {
				Logger.e(t, "process_commands");
			}
			break;
		}
	}

	/**
	 * Reads at most one message per call; null bytes mean nothing arrived. Exceptions are logged
	 * here, so the run loop keeps going.
	 */
	private void process_commands() throws Exception {
		try {
			if (!stopped) {
				byte[] bytes = connecter.recv();
				if (bytes != null) {
					Vector lv = (Vector) ObjectStore.loads(bytes);
					if (lv != null) {
						handleCommand(lv);
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e, "Error in process_commands");
		}
	}

	/**
	 * attempts starts at 0 and the test is <= 0, so the loop makes exactly one attempt, building a
	 * new Connecter each time on port 1237. Overlay 4 is shown during the attempt, and state 2
	 * counts as connected.
	 */
	final boolean connect() {
		Navigation.showOverlayDialog(4);
		int attempts = 0;
		while (attempts <= 0) {
			this.connecter = Connecter.getConnecter(0, this);
			this.connecter.connect(this.host, 1237);
			attempts++;
			if (this.connecter.state() == 2) {
				break;
			}
		}
		Navigation.removeOverlayDialog(4);
		return this.connecter.state() == 2;
	}

	public final int fontgetHeight() {
		// ascent is negative, so this sum gives the full line height, truncated to int.
		return (int)(fontPaint.descent() - fontPaint.ascent());
	}

	public final int fontstringWidth(String s) {
		return (int)fontPaint.measureText(s);
	}

	public final int fontsubstringWidth(String s, int a, int b) {
		return (int)fontPaint.measureText(s, a, b);
	}

	@Override
	public final void onConnectionStateUpdated(int prev_state, int cur_state) {
		// Only real changes are reported: state 0 fires lost, state 2 fires established, and other
		// states are ignored.
		if(prev_state != cur_state){
			if (cur_state == 0) {
				commandHandler.fireConnectionLost();
			} else if (cur_state == 2) {
				commandHandler.fireConnectionEstablished();
			}
		}
	}

	public final void requestImage(int gameid, int imageid, int t) {
		send(71, gameid, imageid, t);
	}

	@Override
	public final void run() {
		// Core data is loaded before the first connect, so login can rely on it.
		AppContext.getSession().loadCoreData();
		try {
			if (connect()) {
				AppContext.getSession().login();
			} else {
				offline = true;
				Navigation.showOverlayDialog(6);
			}

			while (!stopped) {
				if (offline) {
					StringUtils.safeSleep(100L);
				} else {
					if (this.connecter.state() != 2) {
						long now = System.currentTimeMillis();
						// Reconnecting is throttled: within 5000 ms of the last connect it goes
						// offline without trying. Otherwise it tries once and logs in on success.
						if (now - this.connecter.lastConnectTime < 5000L || !connect()) {
							Navigation.showOverlayDialog(6);
							offline = true;
						} else {
							AppContext.getSession().login();
						}
					}

					loopCount++;
					process_commands();
					SessionHub.getWebCache().poll();
					ImageVersionPoller poller = SessionHub.getImageVersion();
					if(poller != null)
						poller.poll();
					Thread.yield();
					// Aims for about 50 ms per pass: with lastLoopTime 1000 and now 1020 it sleeps
					// 30 ms. If the pass overran, Math.max still makes it sleep 1 ms.
					StringUtils.safeSleep(Math.max(1L, lastLoopTime + 50L - System.currentTimeMillis()));
					lastLoopTime = System.currentTimeMillis();
				}
			}
		} catch (Exception e) {
			Logger.e(e, "exception in PapayaThread");
		}
		Logger.i("PapayaThread exits");
	}

	/**
	 * Messages are silently dropped while no connecter exists, that is, before run() first
	 * connects.
	 */
	public final void send(int type, Object... args) {
		if (this.connecter != null) {
			Vector lv = new Vector();
			lv.add(Integer.valueOf(type));
			for (int i = 0; i < args.length; i++) {
				lv.add(args[i]);
			}
			this.connecter.send(lv);
		}
	}
	
	public final void send(List list) {
		if (this.connecter != null) {
			this.connecter.send(list);
		}
	}

	/**
	 * Sends full 512-byte chunks as command 20 while more than 512 bytes remain, and returns the
	 * rest for the caller to send. With 1200 bytes, two chunks go and 176 bytes return; with
	 * exactly 1024, one chunk goes and 512 return; with 512 or fewer, the same array returns
	 * unsent.
	 */
	final byte[] sendlarge(byte[] data) {
		int i = 0;
		while (data.length - i > 512) {
			byte[] buf = new byte[512];
			System.arraycopy(data, i, buf, 0, 512);
			i += 512;
			send(20, buf);
		}
		if (i == 0) {
			return data;
		}
		byte[] buf = new byte[data.length - i];
		System.arraycopy(data, i, buf, 0, data.length - i);
		return buf;
	}

	public final void updateProgress(int p) {}

	public final void showPmailnum(Vector msg) {}
}
