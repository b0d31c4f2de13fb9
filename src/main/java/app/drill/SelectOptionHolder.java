package app.drill;

import com.zalvito.asahikanji.jlpt.Select;

/**
 * Pairs a Select screen with an action code, both fixed at construction.
 */
public final class SelectOptionHolder {

    public final int action;
    public final Select select;

    public SelectOptionHolder(Select select, int action) {
        this.action = action;
        this.select = select;
    }
}
