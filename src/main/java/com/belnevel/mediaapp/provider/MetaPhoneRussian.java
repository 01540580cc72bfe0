package com.belnevel.mediaapp.provider;

/**
 * The Russian metaphone: a phonetic code of a Russian word or phrase, so that names spelled
 * differently but spoken alike get the same code. Letters other than Cyrillic ones separate words;
 * a text without Cyrillic letters gives "".
 */
public class MetaPhoneRussian {
    /**
     * VOICED and VOICELESS are paired by position (Б-П, В-Ф, Г-К, Д-Т, Ж-Ш, З-С), so both must
     * keep the same length and order.
     */
    private static final String VOICED = "БВГДЖЗ";
    private static final String VOICELESS = "ПФКТШС";
    /**
     * The letters before which a voiced consonant is devoiced: the voiceless pairs plus Х, Ц, Ч
     * and Щ.
     */
    private static final String ALWAYS_VOICELESS = "ПФКТШСХЦЧЩ";

    public String encode(String text) {
        StringBuilder result = new StringBuilder();
        // Ё lies outside the range А-Я in Unicode, so it is turned into Е before the split;
        // otherwise it would act as a word separator.
        for (String word : text.toUpperCase().replace('Ё', 'Е').split("[^А-Я]+")) {
            // A text that starts with a separator gives an empty first piece from split.
            if (word.isEmpty())
                continue;
            if (result.length() > 0)
                result.append(' ');
            result.append(encodeWord(word));
        }
        return result.toString();
    }

    private static String encodeWord(String word) {
        // Soft and hard signs are not heard; Й and И before О or Е sound as one И.
        String letters = word.replaceAll("[ЪЬ]", "").replaceAll("[ЙИ][ОЕ]", "И");

        StringBuilder code = new StringBuilder(letters.length());
        for (int i = 0; i < letters.length(); i++) {
            char letter = letters.charAt(i);
            switch (letter) {
                case 'О': case 'Ы': case 'Я': letter = 'А'; break;
                case 'Е': case 'Э': letter = 'И'; break;
                case 'Ю': letter = 'У'; break;
            }
            code.append(letter);
        }

        // A voiced consonant is devoiced at the end of the word and before a voiceless one; from
        // the end backwards, so that a devoiced consonant devoices the one before it too.
        for (int i = code.length() - 1; i >= 0; i--) {
            int voiced = VOICED.indexOf(code.charAt(i));
            // For example, ДРУГ becomes ДРУК and ЛОЖКА becomes ЛАШКА; Д before a devoiced З turns
            // into Т as well.
            if (voiced >= 0 && (i == code.length() - 1 || ALWAYS_VOICELESS.indexOf(code.charAt(i + 1)) >= 0))
                code.setCharAt(i, VOICELESS.charAt(voiced));
        }

        // This runs after devoicing, so ДС first becomes ТС and then Ц.
        String joined = code.toString().replace("ТС", "Ц");

        // Doubled letters sound as one.
        StringBuilder folded = new StringBuilder(joined.length());
        for (int i = 0; i < joined.length(); i++) {
            // Vowels are already merged at this point, so ОА becomes АА and then a single А.
            if (folded.length() == 0 || folded.charAt(folded.length() - 1) != joined.charAt(i))
                folded.append(joined.charAt(i));
        }
        return folded.toString();
    }
}
