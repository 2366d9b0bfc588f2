package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import foxtrot.Job;

final class ConnectionBookmarkLoader
		extends Job {

	private StartRecordingHandler serverBox;

	ConnectionBookmarkLoader(StartRecordingHandler sb) {
		serverBox = sb;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object run() {
		// Lookup order is the project's bookmark name, then the configured default name, then a
		// newly created default with an empty name.
		String name = serverBox.projectSettings.getConnectionName();
		ConnectionBookmark bookmark = ConnectionBookmark.find(name);
		if(bookmark == null) {
			name = serverBox.config.getSelectedConnectionInfoName();
			bookmark = ConnectionBookmark.find(name);
		}
		if(bookmark == null) {
			name = "";
			bookmark = ConnectionBookmark.createDefault();
		}

		// The chosen name is published before the recorder's connection settings are replaced.
		EventSubscriberRegistrar.publish(new Label(name));
		serverBox.recorder.config = ConnectionFactory.fromBookmark(bookmark);
		serverBox.recorder.sampleInterval = serverBox.projectSettings.getSampleIntervalMillis();
		serverBox.recorder.snapshotInterval = serverBox.projectSettings.getSnapshotIntervalMillis();
		return null;
	}
}
