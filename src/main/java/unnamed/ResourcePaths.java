package unnamed;

/**
 * GamePlay appends "/resources/" to this, giving "/big/resources/". Public and non-final, so it
 * can change before loading.
 */
public final class ResourcePaths {

	/** root folder of the resource files */
	public static String basePath = "/big";
}
