package oracle.xml.xquery.runtime.strings.re;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.xml.common.regex.xerces.ReMatch;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

import org.apache.xerces.impl.xpath.regex.ParseException;
import org.apache.xerces.impl.xpath.regex.RegularExpression;

/**
 * A compiled regular expression of the XQuery functions fn:matches, fn:replace, fn:tokenize and
 * fn:analyze-string, with their flags (s, m, i, x and q).
 */
public final class ReEngine {

    private final RegularExpression m_regex;
    private final String m_pattern;
    private final boolean m_literal;

    /**
     * Each of s, m, i and x is kept once however often it is given. Any other letter fails with
     * REGEX_BAD_FLAGS, which reports the whole flags string.
     */
    private ReEngine(String pattern, String flags) throws XQueryException {
        StringBuilder options = new StringBuilder();
        boolean literal = false;
        for (int i = 0; i < flags.length(); i++) {
            char c = flags.charAt(i);
            switch (c) {
            case 's':
            case 'm':
            case 'i':
            case 'x':
                if (options.indexOf(String.valueOf(c)) < 0) {
                    options.append(c);
                }
                break;
            case 'q':
                literal = true;
                break;
            default:
                throw XQueryDynamicException.REGEX_BAD_FLAGS.create(new Object[] { flags });
            }
        }
        m_literal = literal;
        // With q the pattern is only escaped, not translated. Of the other flags only i reaches
        // the engine, so x, s and m have no effect on a literal pattern.
        m_pattern = literal ? quote(pattern)
            : translate(pattern, options.indexOf("m") >= 0, options.indexOf("s") >= 0);
        try {
            m_regex = new RegularExpression(m_pattern,
                literal ? options.toString().replaceAll("[^i]", "") : options.toString());
        } catch (ParseException e) {
            // The error reports the pattern as given, not the rewritten form held in m_pattern.
            throw XQueryDynamicException.REGEX_BAD_PATTERN.create(e, new Object[] { pattern });
        }
    }

    /** The initial name characters of XML, as pairs of first and last code point. */
    private static final int[] NAME_START = { 0x3A, 0x3A, 0x41, 0x5A, 0x5F, 0x5F, 0x61, 0x7A,
        0xC0, 0xD6, 0xD8, 0xF6, 0xF8, 0x2FF, 0x370, 0x37D, 0x37F, 0x1FFF, 0x200C, 0x200D,
        0x2070, 0x218F, 0x2C00, 0x2FEF, 0x3001, 0xD7FF, 0xF900, 0xFDCF, 0xFDF0, 0xFFFD,
        0x10000, 0xEFFFF };

    /** The name characters of XML, as pairs of first and last code point. */
    private static final int[] NAME = { 0x2D, 0x2E, 0x30, 0x3A, 0x41, 0x5A, 0x5F, 0x5F,
        0x61, 0x7A, 0xB7, 0xB7, 0xC0, 0xD6, 0xD8, 0xF6, 0xF8, 0x37D, 0x37F, 0x1FFF,
        0x200C, 0x200D, 0x203F, 0x2040, 0x2070, 0x218F, 0x2C00, 0x2FEF, 0x3001, 0xD7FF,
        0xF900, 0xFDCF, 0xFDF0, 0xFFFD, 0x10000, 0xEFFFF };

    /** The whitespace characters of \s, as pairs of first and last code point. */
    private static final int[] SPACE = { 0x9, 0xA, 0xD, 0xD, 0x20, 0x20 };

    /**
     * Rewrites the multi-character escapes \s, \d, \w, \i and \c and their complements, whose
     * meaning in XQuery differs from the engine's, into the character classes they stand for; and,
     * outside character classes, $ without the m flag into the end of the input, and . without
     * the s flag into any character but newline and carriage return.
     */
    private static String translate(String pattern, boolean multiLine, boolean dotAll) {
        StringBuilder sb = new StringBuilder(pattern.length());
        // depth counts open brackets, so escapes inside a class are written without brackets of
        // their own, and $ and . keep their class meaning there.
        int depth = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // A backslash at the very end has no following character and is copied as a plain
            // character.
            if (c == '\\' && i + 1 < pattern.length()) {
                char e = pattern.charAt(++i);
                String set = escapeClass(e);
                if (set == null) {
                    // Other escapes, such as \n or \., pass through with their backslash.
                    sb.append(c).append(e);
                } else if (depth > 0) {
                    sb.append(set);
                } else {
                    // Example: \d outside a class becomes [\p{Nd}]; inside [a\d] it becomes
                    // [a\p{Nd}].
                    sb.append('[').append(set).append(']');
                }
                continue;
            }
            if (c == '[') {
                depth++;
            } else if (c == ']' && depth > 0) {
                depth--;
            } else if (c == '$' && depth == 0 && !multiLine) {
                // Without m, $ matches only at the very end of the input.
                sb.append("\\z");
                continue;
            } else if (c == '.' && depth == 0 && !dotAll) {
                sb.append("[^\\n\\r]");
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** The content of a character class for a multi-character escape; null for other escapes. */
    private static String escapeClass(char e) {
        switch (e) {
        case 's': return ranges(SPACE, false);
        case 'S': return ranges(SPACE, true);
        case 'd': return "\\p{Nd}";
        case 'D': return "\\P{Nd}";
        case 'w': return "\\p{L}\\p{M}\\p{N}\\p{S}";
        case 'W': return "\\p{P}\\p{Z}\\p{C}";
        case 'i': return ranges(NAME_START, false);
        case 'I': return ranges(NAME_START, true);
        case 'c': return ranges(NAME, false);
        case 'C': return ranges(NAME, true);
        default: return null;
        }
    }

    /** Writes ranges of code points, or the ranges between them, as the content of a class. */
    private static String ranges(int[] ranges, boolean complement) {
        // Pairs are inclusive and must be ascending and not overlapping, since the complement is
        // built from the gaps between them. Example for SPACE complemented: 0-8, B-C, E-1F and
        // 21-10FFFF.
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < ranges.length; i += 2) {
            if (!complement) {
                range(sb, ranges[i], ranges[i + 1]);
            } else if (ranges[i] > next) {
                range(sb, next, ranges[i] - 1);
            }
            next = ranges[i + 1] + 1;
        }
        // The tail up to 0x10FFFF is added unless the last range already reaches it.
        if (complement && next <= 0x10FFFF) {
            range(sb, next, 0x10FFFF);
        }
        return sb.toString();
    }

    private static void range(StringBuilder sb, int first, int last) {
        // Code points are written in hex as \x{...}, so supplementary ones need no surrogate
        // pairs.
        sb.append("\\x{").append(Integer.toHexString(first)).append('}');
        if (last != first) {
            sb.append("-\\x{").append(Integer.toHexString(last)).append('}');
        }
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder(s.length() * 2);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Every metacharacter gets a backslash so that with q the pattern matches its own
            // text.
            if ("\\|.-^?*+{}()[]$".indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Creates the engines.
     */
    public static final class Factory {
        private static final Factory INSTANCE = new Factory();

        private Factory() {
        }

        public static Factory getInstance() {
            return INSTANCE;
        }

        /**
         * Compiles a pattern with the given flags. A bad pattern or flag fails with a runtime
         * exception whose cause is the XQuery error.
         */
        public ReEngine createEngine(String regex, String flags) {
            try {
                return new ReEngine(regex, (flags == null) ? "" : flags);
            } catch (XQueryException e) {
                // The exception message is the pattern; the XQuery error is the cause.
                throw new IllegalArgumentException(regex, e);
            }
        }

        /**
         * Compiles a pattern with the given flags.
         */
        public ReEngine compile(String regex, String flags) throws XQueryException {
            return new ReEngine(regex, (flags == null) ? "" : flags);
        }
    }

    /**
     * Tells whether the pattern matches some part of the input.
     */
    public boolean match(String input) {
        return m_regex.matches(input);
    }

    /**
     * Finds the first match in the input at or after the offset, and records it in m.
     */
    public boolean match(String input, int offset, ReMatch m) {
        return m_regex.matches(input, offset, input.length(), m);
    }

    public ReMatch createMatchObject() {
        return new ReMatch();
    }

    /**
     * Replaces every match in the input by the replacement, in which $N stands for the N-th
     * group and \$ and \\ for the characters themselves; with the q flag it is taken as it is.
     */
    public String replace(String input, String replacement) throws XQueryException {
        StringBuilder sb = new StringBuilder();
        ReMatch m = new ReMatch();
        int offset = 0;
        // offset may equal the length so that an empty match at the end is still replaced.
        // Example: pattern x* on "ab" with "-" gives "-a-b-".
        while (offset <= input.length() && m_regex.matches(input, offset, input.length(), m)) {
            int begin = m.getBeginning(0);
            int end = m.getEnd(0);
            sb.append(input, offset, begin);
            if (m_literal) {
                sb.append(replacement);
            } else {
                appendReplacement(sb, input, replacement, m);
            }
            // After an empty match the next character is copied and skipped; otherwise the same
            // empty match would be found again without end.
            if (end == begin) {
                if (end < input.length()) {
                    sb.append(input.charAt(end));
                }
                offset = end + 1;
            } else {
                offset = end;
            }
        }
        if (offset < input.length()) {
            sb.append(input, offset, input.length());
        }
        return sb.toString();
    }

    private void appendReplacement(StringBuilder sb, String input, String replacement, ReMatch m) throws XQueryException {
        int groups = m.getNumberOfGroups();
        for (int i = 0; i < replacement.length(); i++) {
            char c = replacement.charAt(i);
            if (c == '\\') {
                // Only \\ and \$ are allowed; any other backslash fails with
                // REGEX_BAD_REPLACEMENT.
                if (i + 1 < replacement.length() && (replacement.charAt(i + 1) == '\\' || replacement.charAt(i + 1) == '$')) {
                    sb.append(replacement.charAt(++i));
                    continue;
                }
                throw XQueryDynamicException.REGEX_BAD_REPLACEMENT.create(new Object[] { replacement });
            }
            if (c == '$') {
                // A $ must be followed by a digit.
                if (i + 1 >= replacement.length() || !Character.isDigit(replacement.charAt(i + 1))) {
                    throw XQueryDynamicException.REGEX_BAD_REPLACEMENT.create(new Object[] { replacement });
                }
                int n = replacement.charAt(++i) - '0';
                // Digits are taken only while the number stays below the group count, so with
                // three groups "$12" is group 1 followed by a literal 2.
                while (i + 1 < replacement.length() && Character.isDigit(replacement.charAt(i + 1))
                    && n * 10 + (replacement.charAt(i + 1) - '0') < groups) {
                    n = n * 10 + (replacement.charAt(++i) - '0');
                }
                // A group that took no part in the match, or a number at or above the group count,
                // appends nothing.
                if (n < groups && m.getBeginning(n) >= 0) {
                    sb.append(input, m.getBeginning(n), m.getEnd(n));
                }
                continue;
            }
            sb.append(c);
        }
    }

    /**
     * Splits the input at the matches of the pattern.
     */
    public Iterator<String> tokenize(String input) {
        List<String> tokens = new ArrayList<String>();
        ReMatch m = new ReMatch();
        int offset = 0;
        int from = 0;
        while (offset <= input.length() && m_regex.matches(input, offset, input.length(), m)) {
            int begin = m.getBeginning(0);
            int end = m.getEnd(0);
            // Empty matches do not split; the search moves one character on.
            if (end == begin) {
                offset = end + 1;
                continue;
            }
            tokens.add(input.substring(from, begin));
            from = end;
            offset = end;
        }
        // The text after the last match is always added. So a match at either end gives an empty
        // token there, and an empty input gives one empty token.
        tokens.add(input.substring(from));
        return tokens.iterator();
    }

    /**
     * Returns, for each capturing group (group 0 being the whole match), the number of the group
     * that encloses it; group 0 has -1.
     */
    public int[] getGroupParentIndex() {
        // Scans m_pattern, the rewritten or quoted form, so the numbering follows what the engine
        // compiled. Example: "(a(?:b(c)))" gives -1, 0, 1.
        List<Integer> parents = new ArrayList<Integer>();
        parents.add(-1);
        List<Integer> stack = new ArrayList<Integer>();
        stack.add(0);
        boolean inClass = false;
        for (int i = 0; i < m_pattern.length(); i++) {
            char c = m_pattern.charAt(i);
            // The escaped character is skipped, so \( and \[ open nothing.
            if (c == '\\') {
                i++;
                continue;
            }
            if (inClass) {
                if (c == ']') {
                    inClass = false;
                }
                continue;
            }
            if (c == '[') {
                inClass = true;
            } else if (c == '(') {
                if (i + 1 < m_pattern.length() && m_pattern.charAt(i + 1) == '?') {
                    // A (? group gets no number but takes a stack slot, so its ) pops that slot
                    // and not the enclosing capturing group.
                    stack.add(-1);
                } else {
                    int parent = 0;
                    for (int j = stack.size() - 1; j >= 0; j--) {
                        if (stack.get(j) >= 0) {
                            parent = stack.get(j);
                            break;
                        }
                    }
                    stack.add(parents.size());
                    parents.add(parent);
                }
            } else if (c == ')' && stack.size() > 1) {
                // The root entry 0 is never popped, so an unmatched ) is ignored.
                stack.remove(stack.size() - 1);
            }
        }
        int[] result = new int[parents.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = parents.get(i);
        }
        return result;
    }

    public String toString() {
        // Returns the rewritten pattern, not the pattern as given.
        return m_pattern;
    }
}
