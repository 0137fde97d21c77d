package com.jalrevo.core.view.pullrefresh;

/**
 * A loading layout exposes its State, reacts to pull progress and reports its content size.
 */
public interface ILoadingLayout {

	public enum State {
		/**
		 * Initial state
		 */
		NONE,
		/**
		 * When the UI is in a state which means that user is not interacting with the Pull-to-Refresh function.
		 */
		RESET,

		/**
		 * When the UI is in a state which means that the UI is in Pull-to-Refresh mode.
		 */
		PULL_TO_REFRESH,

		/**
		 * When the UI is in a state which means that the UI is in Release-to-Refresh mode.
		 */
		RELEASE_TO_REFRESH,

		/**
		 * When the UI is in a state which means that the UI is refreshing.
		 */
		REFRESHING,

		@Deprecated
		LOADING,

		/**
		 * When there is no more data to load.
		 */
		NO_MORE_DATA;

	};

	public State getState();

	public void setState(State state);

	public void onPull(float scaleOfLayout);

	public int getContentSize();
}
