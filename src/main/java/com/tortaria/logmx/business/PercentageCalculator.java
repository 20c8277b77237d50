package com.tortaria.logmx.business;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import unnamed.LogViewPanel;
import unnamed.PercentageEntry;

public final class PercentageCalculator
{
    private final List<PercentageEntry> entries;
    /**
     * One shared format with the default locale, so format and parse agree on the separators. It
     * always keeps exactly one fraction digit.
     */
    private static final NumberFormat FORMATTER = NumberFormat.getNumberInstance();
    static
    {
        FORMATTER.setMinimumFractionDigits(1);
        FORMATTER.setMaximumFractionDigits(1);
    }

    public PercentageCalculator(List<PercentageEntry> entries)
    {
        this.entries = entries;
    }

    /**
     * Rounds the percentages of enabled entries and adds the rounding difference to the first counted one.
     */
    public final void normalizePercentages()
    {
        double total = 0;
        List<PercentageEntry> visibleEntries = new ArrayList<PercentageEntry>();
        for (PercentageEntry entry : entries)
        {
            if (!entry.enabled)
                continue;
            // Disabled entries are neither rounded nor counted. Enabled entries whose type is not
            // included are rounded but not counted.
            entry.percent = round(entry.percent);
            if (!LogViewPanel.isIncluded(entry.type))
                continue;
            visibleEntries.add(entry);
            total += entry.percent;
        }
        // Round to compare
        total = round(total);

        // Don't change anything if already OK, or if no entry is counted
        if (Math.abs(total - 100) < 0.01 || visibleEntries.isEmpty())
        {
            return;
        }

        // Else add the difference to the first one
        double gain = round(100 - total);

        // Example: 33.3 + 33.3 + 33.3 = 99.9, so the gain is 0.1 and the first entry becomes 33.4.
        PercentageEntry firstOne = visibleEntries.get(0);
        firstOne.percent = round(firstOne.percent + gain);
    }

    /**
     * Adds copies of the given entries that are not present yet.
     */
    public final void mergeEntries(List<PercentageEntry> entries)
    {
        for (PercentageEntry entry : entries)
        {
            // Only entries whose type is not included are merged. They are matched by key against
            // this list's entries that are not included either.
            if (LogViewPanel.isIncluded(entry.type))
            {
                continue;
            }

            // See if a similar entry already exists
            boolean addIt = true;
            for (PercentageEntry entryInVisible : this.entries)
            {
                if (LogViewPanel.isIncluded(entryInVisible.type))
                {
                    continue;
                }
                if (!entryInVisible.key.equals(entry.key))
                {
                    continue;
                }
                else
                {
                    addIt = false;
                    break;
                }
            }

            // Not present yet, add it
            if (addIt)
            {
                // A clone is added so that the caller's entry is not shared.
                this.entries.add((PercentageEntry) entry.clone());
            }
        }
    }

    /**
     * Rounds a percentage so that it returns only 1 digit after the period.
     */
    public static final double round(double d)
    {
        // Formatting rounds half-even by default. Example: 0.25 becomes 0.2, while the fallback
        // below uses Math.round and rounds half up.
        String formatted = FORMATTER.format(d);
        try
        {
            return FORMATTER.parse(formatted).doubleValue();
        }
        catch (ParseException consideredImpossible)
        {
            consideredImpossible.printStackTrace();
        }
        return ((int) Math.round(d * 10)) / 10d;
    }

    public final List<PercentageEntry> getEntries()
    {
        return entries;
    }

}
