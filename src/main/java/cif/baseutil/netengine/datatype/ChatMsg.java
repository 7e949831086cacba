package cif.baseutil.netengine.datatype;

import java.io.Serializable;

/**
 * A chat message sent to a peer's listener, which prints its name.
 */
public class ChatMsg implements Serializable {

    /**
     * The name is the only state sent with the message.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
