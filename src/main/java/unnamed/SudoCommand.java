package unnamed;

/**
  * A specific entity to store a sudo command and its password
  * 
  */
class SudoCommand {

	/**
	  * command to execute (including sudo)
	  */
	String	command	= null;

	/**
	  * password for sudo
	  */
	String	password	= null;
}
