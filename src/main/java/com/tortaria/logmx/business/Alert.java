package com.tortaria.logmx.business;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.ConfigValues;
import com.tortaria.logmx.util.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MainWindow;
import unnamed.ConditionList;

/**
 * Encapsulates the Alert attributes 
 * 
 */
public final class Alert {

	/** Whether the alert triggers on any entry */
	public boolean anyEntry = false;
	
	/** The alert conditions */
	public ConditionList conditions = new ConditionList(new ArrayList<>());
	
    /** Whether the alert is enabled */
    public boolean enabled = false;
    
	/** The alert name */
	public String name = "";

	/** The alert actions (bit mask: 1=sound, 2=focus, 4=program, 8=mail) */
	public byte actionMask = 0;

    /** Whether the alert is mutable or immutable */
    private boolean mutable = false;

	/** The sound option */
	public SoundOptions soundOptions = new SoundOptions();

	/** The program execution option */
	public FieldSet programOptions = new FieldSet();
	
	/** The mailing option */
	public MailOptions mailOptions = new MailOptions();

	
	/** Constructs a default Alert */
	public Alert() {
	    
	}
	
	/**
	 * Constructs an Alert with the specified options
	 * @param conditions the alert conditions
	 * @param name the alert name
	 * @param action unused: the actions default to sound+focus
	 */
	public Alert(ConditionList conditions, String name, byte action) { 
		this.conditions = conditions;
		this.name = name;
		// The action argument is ignored. 3 sets bits 1 and 2, which is sound plus focus.
		this.actionMask = 3; // defaults to "sound+focus"
	}

	/** Describes the alert conditions */
    public final String describeConditions() {
        
        // anyEntry takes precedence and the conditions are not described at all.
        if (anyEntry) {
        	return "On any entry";
        } else {
            return conditions.describe();
        }
    }

	/** Describes the alert actions */
    public final String describeActions() {

		String result;
		
		if (actionMask == 0) {
			
			result = "(no action)";
			
		} else {

			// Each set bit appends "name+", for example mask 5 gives "sound+program+". The final
			// "+" is then cut, giving "sound+program".
			StringBuilder sb = new StringBuilder();
			if (hasAction((byte) 1)) {
				sb.append("sound+");
			} 
			if (hasAction((byte) 2)) {
				sb.append("focus+");
			}
			if (hasAction((byte) 4)) {
				sb.append("program+");
			}
			if (hasAction((byte) 8)) {
				sb.append("mail+");
			}
            
			
			result = sb.substring(0, sb.length() -1);
		}

        return result;
    }

    
    /**
     * Checks if a particular action is defined
     * @param action one of the action bits
     * @return whether this particular action is defined by this alert object
     */
    public final boolean hasAction(byte action) {
    	// True when any bit of action is set in the mask, so a combined argument such as 3 matches
    	// sound or focus.
    	return ((this.actionMask & action) != 0);
    }
    

    
	/**
	 * Return the list of alerts having one of the specified names
	 * @param alertNames the names of the wanted alerts
	 * @return the list of found Alert objects
	 */
	public static List<Alert> findByNames(final List<String> alertNames) {
	    
	    List<Alert> alerts = AppConfig.alerts;
	    
	    final List<Alert> subList = new ArrayList<Alert>(alertNames.size());
	    for (String alertName : alertNames) {
           
	        boolean found = false;
	        // Every configured alert with a matching name is added, so duplicate names add several
	        // alerts. Null entries are skipped.
	        for (Alert alert : alerts) {
                if (alert != null) {
                    if (alertName.equals(alert.name)) {
                        found = true;
                        subList.add(alert);
                    }
                }
	        }

	        // An unknown name is reported but does not stop the search for the remaining names.
	        if (found == false) {
	            AppLog.error("Unlnown alert \"" + alertName + "\" please (re)create it in \"Options\" > \"Alerts\"", MainWindow.getInstance());
	        }
        }
        
        return subList;
	}
    
	
	/** @see java.lang.Object#toString() */
	public final String toString() {
	    
	    // This order is the stored layout. enabled and mutable are not part of it.
	    String strs[] = {
	            this.name,
	            this.anyEntry + "",
	            this.conditions.toString(),
	            actionMask + "",
	            this.programOptions.program,
	            this.programOptions.arguments,
	            this.programOptions.directory,
	            this.mailOptions.from,
	            this.mailOptions.to,
	            this.mailOptions.cc,
	            this.mailOptions.subject,
	            this.mailOptions.body,
	            this.soundOptions.soundFile
	    };
	    
	    return ConfigValues.encodeMarkedList(Arrays.asList(strs));
	}


	/** @see java.lang.Object#clone() */
	public final Object clone() {
	    
	    Alert clone = new Alert();
	    
	    clone.name = this.name;
	    clone.anyEntry = this.anyEntry;
	    // Conditions and all option objects are cloned, so editing the copy leaves this alert
	    // unchanged.
	    clone.conditions = (ConditionList)this.conditions.clone();
	    clone.actionMask = this.actionMask;
	    clone.programOptions = (FieldSet)this.programOptions.clone();
	    clone.mailOptions = (MailOptions)this.mailOptions.clone();   
	    clone.soundOptions = (SoundOptions)this.soundOptions.clone();
	    clone.mutable = this.mutable;
	    clone.enabled = this.enabled;

		return clone;
	}
}
