package app.rubberstamp;

import com.soldebex.sdf.Obj;

/** Told which stamp was picked: a standard one by name, or a custom one with its object. */
public interface RubberStampListener {
    void onRubberStampSelected(String name);

    void onRubberStampSelected(String name, Obj stamp);
}
