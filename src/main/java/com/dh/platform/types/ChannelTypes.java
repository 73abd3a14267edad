package com.dh.platform.types;

/**
 * The numbers of the login and pay types that meta-data and the app config name, and their
 * channels.
 */
public class ChannelTypes {

	private static String channelOf(int type, int[] types, String[] channels) {
		for (int i = 0; i < types.length; i++) {
			if (types[i] == type) {
				return channels[i];
			}
		}
		return null;
	}

	public static class LoginType {
		private static final int[] TYPES = {6, 5, 1};
		private static final String[] CHANNELS = {"esoul", "naver", "google"};

		private int type = -2;

		public LoginType() {
		}

		public LoginType(int type) {
			this.type = type;
		}

		/** @return the channel of this type, or null for an unknown one */
		public String getChannel() {
			return channelOf(type, TYPES, CHANNELS);
		}

		/** @return the login type of the channel, or -2 for a channel without one */
		public int getTypeByChannel(String channel) {
			for (int i = 0; i < CHANNELS.length; i++) {
				if (CHANNELS[i].equals(channel)) {
					return TYPES[i];
				}
			}
			return -2;
		}
	}

	public static class PayType {
		private static final int[] TYPES = {1, 2, 3};
		private static final String[] CHANNELS = {"google", "OneStore", "mol"};

		private final int type;

		public PayType(int type) {
			this.type = type;
		}

		/** @return the channel of this type, or null for an unknown one */
		public String getChannel() {
			return channelOf(type, TYPES, CHANNELS);
		}
	}
}
