package app.keyboard.resources.listener;

/**
 * The activity hosting a text tool. The tools cast it back to BaseActivity to reach its bottom
 * sheet and current fragment.
 */
public interface ActivityAdHost {
}
