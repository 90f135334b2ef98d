/*
 * Makes a SimpleIntegerProperty serializable by writing its value as one int after the default
 * fields and setting it again on read. Listeners and bindings are not written.
 */
package hof.university.de.gui;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javafx.beans.property.SimpleIntegerProperty;

public class SerializableSimpleIntegerProperty extends SimpleIntegerProperty implements Serializable {
    public SerializableSimpleIntegerProperty() {
        super();
    }

    public SerializableSimpleIntegerProperty(int initialValue) {
        super(initialValue);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(this.get());
    }

    /**
     * The superclass is rebuilt by its no-argument constructor, so the value stays 0 until this
     * set.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.set(in.readInt());
    }

}
