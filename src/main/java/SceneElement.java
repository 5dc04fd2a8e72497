/**
 * An element held in a SceneBounds.
 */
public interface SceneElement {
}
