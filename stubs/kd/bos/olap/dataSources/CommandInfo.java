package kd.bos.olap.dataSources;

import java.io.Serializable;

/** Stand-in for the OLAP client: base of the commands an OlapCommand sends to the server. */
public abstract class CommandInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
