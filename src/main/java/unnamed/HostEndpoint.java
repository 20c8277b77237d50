package unnamed;

import java.net.InetAddress;

/**
 * Binds an object to an address and a port.
 */
public final class HostEndpoint {

	//*****************************
	//FIELDS
	//*****************************
	public Object		owner		= null;
	public InetAddress	address		= null;
	public int			port		= -1;

	//=============================================
	//CONSTRUCTOR/LIFECYCLE MGMT
	//=============================================

	public HostEndpoint(Object owner, InetAddress address, int port) {
		this.owner = owner;
		this.address = address;
		this.port = port;
	}
}
