package drawable;

/** Marks a drawable helper; CallbackDrawable implements it. */
public interface DrawableHelper {
}
