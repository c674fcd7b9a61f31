package app.layer;

import java.util.ArrayList;

/** A PDF layer (optional content group) in the layer tree. */
public final class Layer {
    public final String name;
    /** Shown state; null for a label without a check box. */
    public Boolean checked;
    public boolean locked;
    public boolean enabled = true;
    public Layer parent;
    public ArrayList<Layer> children = new ArrayList<>();
    public int depth;

    public Layer(String name, Boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public void addChild(Layer child) {
        child.parent = this;
        child.depth = depth + 1;
        children.add(child);
    }
}
