package app.rubberstamp;

/** Marks the owner of the stamp panels, which hears their picks. */
public interface RubberStampCallback {
}
