package app.contact;

import android.text.TextUtils;
import android.widget.AlphabetIndexer;

/**
 * AlphabetIndexer over "#", A–Z and a trailing "z". It has no cursor until setCursor is called.
 */
public final class ContactSectionIndexer extends AlphabetIndexer {
    public String[] sections;
    public String fallbackSection;
    public String alphabet;

    public ContactSectionIndexer(int sortKeyIndex, String[] sectionTitles) {
        super(null, sortKeyIndex, "#ABCDEFGHIJKLMNOPQRSTUVWXYZz");
        this.sections = sectionTitles;
        // Index 27 is the trailing "z", the bucket for keys that are empty or start outside the
        // alphabet.
        this.fallbackSection = "#ABCDEFGHIJKLMNOPQRSTUVWXYZz".substring(27);
        this.alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZz";
    }

    // Returns -1 for a section that has no entries
    @Override
    public final int getPositionForSection(int sectionIndex) {
        // A section is empty when its start equals the next section's start, or the row count for
        // the last section.
        int start = super.getPositionForSection(sectionIndex);
        if (start != ((sectionIndex < this.alphabet.length() - 1) ? super.getPositionForSection(sectionIndex + 1) : this.mDataCursor.getCount())) {
            return start;
        }
        return -1;
    }

    @Override
    public final Object[] getSections() {
        return this.sections;
    }

    @Override
    public final int compare(String word, String letter) {
        // Each word is reduced to its first character, with unknown or empty keys sent to "z". The
        // cursor's sort order must agree with this for the indexer's search to hold. Letters are
        // compared exactly, as the base collator would take "Z" and the fallback "z" as equal.
        String firstLetter = TextUtils.isEmpty(word) ? this.fallbackSection : word.substring(0, 1);
        return (!this.alphabet.contains(firstLetter) ? this.fallbackSection : firstLetter).compareTo(letter);
    }
}
