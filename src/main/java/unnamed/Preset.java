package unnamed;

/**
 * Predefined configuration, that can be easily selected
 * 
 */
public abstract class Preset implements ItemSource {
	
	/**
	 * Full name
	 */
	private String name;
	
	/**
	 * Configuration description
	 */
	private String description;
	
	public Preset() {
	}
	
	/**
	 * Name and description stay null until this init method runs.
	 */
	@InitMethod
	public void load() {
		String url = getUrl();
		// Keys take the form "preset.<url>.name" and "preset.<url>.description".
		this.name = Messages.getString("preset." + url + ".name");
		this.description = Messages.getString("preset." + url + ".description");
	}

	@Override
	public final String getTitle() {
		return name;
	}

	@Override
	public final String getSubtitle() {
		return description;
	}

	/**
	 * Preset's key, used to look up its name and description
	 */
	@Override
	public abstract String getUrl();
	

}
