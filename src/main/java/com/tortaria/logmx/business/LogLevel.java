package com.tortaria.logmx.business;

import java.awt.Color;

import unnamed.ExportItem;
import org.json.JSONObject;

/**
 * Encapsulates a log level: its name, integer level and color
 */
public final class LogLevel implements ExportItem {

	/** The level name */
	public String name = null;

	/** The integer level */
	public int level = -1;

	/** The level specific color, or null if default */
	public Color color = null;


	/** Constructs an empty LogLevel */
	public LogLevel() {

	}


	/** Constructs a new instance of a LogLevel with default color */
	public LogLevel(String name, int level) {
		this(name, level, null);
	}


	/** Constructs a new instance of a LogLevel */
	public LogLevel(String name, int level, Color color) {
		this.name = name;
		this.level = level;
		this.color = color;
	}


	@Override
	public final Object clone() {
		return new LogLevel(name, level, color);
	}


	@Override
	public final String toString() {
		return "[LogLevel name=\"" + name + "\" level=" + level + " color=" + color + "]";
	}


	@Override
	public final boolean equals(Object obj) {

		if (obj instanceof LogLevel) {
			LogLevel ref  = (LogLevel)obj;
			// Equality uses name and level only, and color is ignored. The other level's name must
			// not be null.
			if (ref.name.equals(this.name) && (ref.level == this.level)) {
				return true;
			}
			return false;
		}

		return false;
	}


	@Override
	public final int hashCode() {
		// Hashes the same name and level that equals compares, for example "ERROR=4", so equal
		// levels hash alike.
		return  (this.name + "=" +this.level).hashCode();
	}


	/** Implements {@link ExportItem#getKey()} */
	@Override
	public final String getKey() {
		return name;
	}

	
	/** Implements {@link ExportItem#getDescription()} */
	@Override
	public final String getDescription() {
	    Color color = colorOrDefault();
	    return name + " (red=" + color.getRed() + ", green=" + color.getGreen() + ", blue=" + color.getBlue() + 
	    ", alpha=" + color.getAlpha() + ")";
	}


	/** Implements {@link ExportItem#toJson()} */
	@Override
	public final JSONObject toJson() {
		
		JSONObject map = new JSONObject();
		map.put("name", this.name);
		map.put("intLevel", this.level);
		// getRGB packs alpha, red, green and blue into one int.
		map.put("color", colorOrDefault().getRGB());

		return map;
	}


	/**
	 * Returns the color of this level or, when it has none of its own, the one the level tree gives
	 * it (see {@link LevelColors#applyColors}): the error color for the highest level value, the
	 * warning color for the one below it, white for the others.
	 */
	private Color colorOrDefault() {
		if (this.color != null) {
			return this.color;
		}
		return LevelColors.defaultColor(this.level, LogLevels.getMaxValue());
	}
}
