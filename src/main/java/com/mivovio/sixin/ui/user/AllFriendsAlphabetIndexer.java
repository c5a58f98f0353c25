package com.mivovio.sixin.ui.user;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.AlphabetIndexer;

/**
 * Alphabet indexer that files every word whose first character is not in the
 * alphabet under the alphabet's last letter, so those words come last, and
 * that reports separate display titles as its sections.
 */
public class AllFriendsAlphabetIndexer extends AlphabetIndexer {

    private String[] mDisplayAlphabets;
    private String mLastLetter;
    private String mAlphabet;

    public AllFriendsAlphabetIndexer(Cursor cursor, int sortedColumnIndex, String alphabet,
                                     String[] displayAlphabets) {
        super(cursor, sortedColumnIndex, alphabet);
        mDisplayAlphabets = displayAlphabets;
        // Keys that are empty or start outside the alphabet are filed under this letter, so they
        // sort into the last section.
        mLastLetter = alphabet.substring(alphabet.length() - 1);
        mAlphabet = alphabet;
    }

    @Override
    public Object[] getSections() {
        return mDisplayAlphabets;
    }

    /**
     * Only the first character is compared, mapped into the alphabet, so every word lands in
     * exactly one section. Letters are compared exactly, as the base collator would take "Z" and
     * the fallback "z" as equal.
     */
    @Override
    protected int compare(String word, String letter) {
        return extractFirstLetter(word).compareTo(letter);
    }

    private String extractFirstLetter(String word) {
        String firstLetter = TextUtils.isEmpty(word) ? mLastLetter : word.substring(0, 1);
        if (!mAlphabet.contains(firstLetter)) {
            firstLetter = mLastLetter;
        }
        return firstLetter;
    }

    public String getDisplaySectionTitle(String word) {
        String firstLetter = extractFirstLetter(word);
        // The index is never -1, because extractFirstLetter always returns a letter from
        // mAlphabet. displayAlphabets must be at least as long as the alphabet.
        int sectionIndex = mAlphabet.indexOf(firstLetter);
        return mDisplayAlphabets[sectionIndex];
    }

    /**
     * Returns -1 for an empty section, meaning its start equals the next section's start. The last
     * section is checked against the cursor's row count instead.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        int position = super.getPositionForSection(sectionIndex);
        int lastPosition = sectionIndex < mAlphabet.length() - 1 ?
                super.getPositionForSection(sectionIndex+1) : mDataCursor.getCount();
        if (position == lastPosition) {
            return -1;
        }
        return position;
    }
}
