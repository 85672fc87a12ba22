/*
 * Provides deterministic mixing routines that turn ints, arrays, strings and 2D grids into hashes,
 * encoded text, byte arrays, bucket maps, histograms, split pieces and index lookups. Each method
 * starts from fixed constants and a value derived from seed, folds each input element into a few
 * int registers with rotations, XORs, additions and multiplications, and builds its output from a
 * final mix of those registers. Inputs are cut to 64 chars, 32 elements or 16x16 cells, and null
 * inputs count as empty. The only state the methods share is the seed field, which they read at
 * call time, so calls can come in any order.
 */
package app.hash134;

import app.hash81.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer-mixing routines over numbers, arrays and strings; inputs are cut to a fixed length.
public final class MixingHasher2 {
    public final long salt = 442172472L;
    /**
     * Every method reads this value at call time, so changing it changes the result of every later
     * call on the same instance. No method writes it.
     */
    public int seed = 562406;

    /**
     * Hashes up to the first 64 chars of text, front to back, into three int registers. The
     * multiplier enters only through the starting b = multiplier ^ seed. A null or empty text
     * skips the loop, so the result then comes only from the starting values, which still vary
     * with multiplier and seed.
     */
    public int hashString(String text, int multiplier) {
        int b = multiplier ^ seed;
        int a = 442172765;
        int c = Integer.reverse(b) ^ 0x1a5b055d;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int tmp = b - (c ^ a); a = Integer.rotateRight(c, a & 31);
            // Applies the same update twice, each pass reading the a left by the previous pass, so
            // each character is mixed into a in two rounds.
            for (int j = 0; j < 2; j++) a = a - (c + ch) * 923 - (tmp + tmp);
            b = tmp - (a ^ seed ^ (c ^ c));
            for (int k = 4; k > 0; k--) {
                if (a * seed != 14) b ^= (c >>> (a & 31)) + (a + c) * 613;
                else a = (a & 0xd7 ^ (a | c)) - ((seed | b) ^ b & 0xb); }
            // This is an unsigned shift by the low five bits of b: when b & 31 is 0, c is
            // unchanged, and when it is 31, only the top bit of c survives, as 0 or 1.
            c = c >>> (b & 31); }
        // Addition binds tighter than XOR here and in the rest of the class, so this is (c +
        // rotateLeft(a, 20)) ^ b.
        return (c + Integer.rotateLeft(a, 20)) ^ b; }

    /**
     * Produces one output byte for each of the first 32 input bytes, and an empty array for null
     * input. Each output byte depends on all earlier bytes through the carried registers b, c and
     * d.
     */
    public byte[] scrambleBytes(byte[] input, int multiplier) {
        int b = multiplier ^ seed;
        int c = 0x1a5b06b0 ^ Integer.reverseBytes(b);
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            byte val = input[i];
            int tmp = b ^ Integer.reverseBytes(c);
            int d = c + c;
            int t = tmp - (d ^ tmp ^ tmp * val);
            b = t + ((t | seed) ^ t & 0x6e) + (d - seed ^ c + d);
            // s is the low two bits of a rotation of b, so it is 0 to 3; the values 2 and 3 both
            // take the last branch.
            int s = Integer.rotateLeft(b, c & 31) & 3;
            if (s == 0) d += val ^ d;
            else if (s == 1) c ^= (seed | d) ^ d & 0x396;
            else b -= b * d;
            // The cast keeps only the low eight bits of the mixed int; for example, 0x1FF becomes
            // (byte) -1.
            result[i] = (byte) (Integer.rotateLeft(d, 18) + c ^ b); }
        return result; }

    /**
     * Walks up to 32 elements and, after each one, compares a value derived from the running state
     * with key. A later match overwrites an earlier one, so the method returns the last matching
     * index, or -1 when nothing matches or arr is null or empty. The compared value depends on
     * every earlier element, so the same number can match at one position and not at another.
     */
    public int findIndex(int[] arr, int key) {
        int b = seed ^ key;
        int a = 442172543;
        int c = Integer.reverseBytes(b) ^ 0x1a5b047f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int cur = arr[idx];
            int m = a + (b - a - (seed ^ b));
            // Runs exactly once, with i = 1, so c * (i - 1) is 0 and c becomes m >>> (c & 31).
            for (int i = 1; i > 0; i--) {
                m += Integer.reverseBytes(cur) ^ m ^ ((b | b) ^ b & 0x1ff);
                c = c * (i - 1) + (m >>> (c & 31)); }
            a = m - (Integer.highestOneBit(cur) ^ b);
            b -= (Integer.highestOneBit(a) ^ b) + (c + a) * 243;
            if ((Integer.rotateLeft(a, 29) - c ^ b) == key) found = idx; }
        return found; }

    /**
     * The salt parameter hides the field of the same name, so this method mixes the argument with
     * seed. It outputs one byte for each of the first 32 input bytes, and an empty array for null
     * input.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int a = salt ^ seed;
        int b = 442173448, c = Integer.bitCount(a) ^ 0x1a5b0808;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte val = input[idx];
            int d = c ^ Integer.rotateLeft(b, val & 31);
            b -= (a | b) ^ a & 0x3cb;
            int sum = b + d;
            int m = a ^ (sum * 653 ^ d - a);
            int mask = m | m;
            int next;
            if ((m & 0x8a ^ mask) <= m) {
                b = b ^ seed ^ (m & 0x1f8 ^ mask);
                next = m + Integer.rotateLeft(b, d & 31); }
            else next = m - ((m << (seed & 31)) - sum);
            a = next ^ next - val;
            // a and val stay fixed inside this loop, so b drops by a - val in each of the four
            // rounds, 4 * (a - val) in total with int wraparound, and each round adds seed plus
            // the new b to d.
            for (int i = 0; i < 4; i++) { b -= a - val; d += seed + b; }
            c = d ^ (Integer.reverse(val) ^ a ^ (Integer.bitCount(seed) ^ d));
            result[idx] = (byte) (Integer.rotateLeft(b, 16) + c ^ a); }
        return result; }

    /**
     * Works like findIndex with its own mixing: it returns the last index whose derived value
     * equals key, or -1 when nothing matches or nums is null or empty.
     */
    public int searchInts(int[] nums, int key) {
        int b = seed ^ key;
        int a = 442173230;
        int c = Integer.bitCount(b) ^ 0x1a5b072e;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int cur = nums[idx];
            int d = b + b;
            int e = a - (a * cur ^ d);
            int f = c + (e & 8 ^ (e | e));
            a = d + (b ^ Integer.reverse(seed) ^ d * seed);
            b = a * a ^ (cur + f) * 821;
            // The arithmetic shift keeps the sign of f, so c is negative whenever f is.
            c = f >> (seed & 31);
            if ((Integer.rotateLeft(a, 7) - c ^ b) == key) found = idx; }
        return found; }

    /**
     * Groups up to 32 elements into buckets 0 to 10. Map keys appear in the order in which each
     * bucket first gets an element. Each stored value is el ^ b, using the b left after that
     * element, not the element itself. Null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int a = 442173247, b = Integer.reverseBytes(seed) ^ 0x1a5b073f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int el = arr[idx];
            for (int i = 0; i < 4; i++) {
                a += (seed | seed) ^ seed & 0x18a ^ b * seed;
                // b ^ (b ^ seed) equals seed, so after the first round b holds seed. Only the
                // first round's update of a sees the earlier b.
                b ^= b ^ seed; }
            int m = a * seed ^ Integer.rotateRight(seed, a & 31);
            b ^= (Integer.bitCount(seed) ^ m) + m * el;
            a = m - (seed + b);
            // The mask clears the sign bit, so % 11 gives 0 to 10; for example, a mixed value of
            // -5 becomes 2147483643, which leaves a remainder of 8.
            int loc = ((Integer.rotateLeft(a, 5) - b ^ seed) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = result.get(loc);
            if (bucket == null) { bucket = new ArrayList<>(); result.put(loc, bucket); }
            bucket.add(el ^ b); }
        return result; }

    /**
     * Visits at most 16 rows and 16 cells per row, skips null rows, and cuts each row to 16 cells
     * on its own, so ragged grids work. The long it returns holds a derived word in the high 32
     * bits and the final a in the low 32 bits.
     */
    public long checksum2D(int[][] grid) {
        int m = seed;
        int a = 442173130;
        int b = Integer.reverse(m) ^ 0x1a5b06ca;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c2 = 0; c2 < cols; c2++) {
                int[] parts = new int[4];
                // cols - 1 - c2 walks from the last kept cell down to index 0; with cols = 3 the
                // order is 2, 1, 0. In a row longer than 16, only indices 0 to 15 are read.
                int val = grid[r][cols - 1 - c2];
                int h = b ^ (a + a) * 793 + (b + val);
                parts[0] = h + val;
                parts[1] = h * m;
                parts[2] = Integer.reverseBytes(val) ^ m;
                int shift = a & 31;
                parts[3] = h >> shift;
                // Folds the top set bit of each of the four parts into h in array order, so of
                // each part only its highest one bit affects h here.
                for (int k = 0; k < 4; k++) h -= m & 0x231 ^ (m | h) ^ (Integer.highestOneBit(parts[k]) ^ h);
                int sel = m * a & 3;
                if (sel == 0) a ^= Integer.rotateLeft(m, shift);
                else if (sel == 1) a ^= Integer.rotateRight(m, h & 31);
                else if (sel == 2) h ^= seed ^ h;
                else if (sel == 3) m ^= m * m + (a << (h & 31));
                else m = a >>> (h & 31);
                a ^= Integer.rotateLeft(a, val & 31) - (Integer.reverse(val) ^ h);
                m ^= m >>> (h & 31);
                b = h + seed * m; } }
        // The mask keeps a from sign-extending: for a = -1, (long) a would be all ones and would
        // flip the high word, while a & 0xFFFFFFFFL is just 0xFFFFFFFF in the low half.
        return ((long) (Integer.rotateLeft(a, 13) ^ m ^ b) << 32) ^ (a & 0xFFFFFFFFL); }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a lowercase hex suffix
     * from 0 to 1f. The suffix depends on the position and on the strings before it, so equal
     * strings can be counted under different keys. A null entry counts as an empty string with
     * hash 0. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] strs) {
        int m = seed;
        int a = 442173142, b = Integer.bitCount(m) ^ 0x1a5b06d6;
        int len = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String s = strs[idx];
            int hash = s == null ? 0 : s.hashCode();
            Integer.rotateLeft(b, b & 31);
            for (int i = 0; i < 4; i++) m += (b | m) ^ b & 0x259 ^ a + a;
            int c = b ^ (b ^ hash);
            int shift = hash & 31;
            int d;
            if (c >>> shift <= c) {
                c = (c + (Integer.rotateRight(a, shift) ^ (c ^ a)) | a) ^ a & 0x245;
                d = Integer.lowestOneBit(m) ^ m; }
            else d = (Integer.bitCount(c) ^ m) - seed * a;
            int e = c + d;
            b = e + (e - seed ^ a + m);
            a ^= hash * b ^ b << (m & 31);
            m -= Integer.rotateLeft(m, a & 31);
            StringBuilder sb = new StringBuilder(strs[idx] == null ? "" : strs[idx].trim());
            int tail = Integer.rotateLeft(a, 4) ^ m ^ b;
            // tail & 0x1F is 0 to 31, which gives one hex digit for 0 to 15 and two for 16 to 31;
            // for example, 26 appends "1a".
            sb.append(Integer.toHexString(tail & 0x1F));
            String key = sb.toString();
            Integer prev = result.get(key);
            // The first sight of a key stores 1, and each repeat adds 1.
            result.put(key, (prev == null ? 0 : prev) + 1);
        }
        return result; }

    /**
     * Scans up to 64 chars from the last toward the first and adds a weight of 1 to 4, (b & 3) +
     * 1, to one of 10 buckets for each char. The bucket totals therefore sum to between len and 4
     * * len; three chars add between 3 and 12. Null or empty text returns all zeros.
     */
    public int[] histogramOf(String text) {
        int m = seed;
        int a = 442172847, b = Integer.reverseBytes(m) ^ 0x1a5b05af;
        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            // Because len is capped first, only the first 64 chars of text are read, in reverse
            // order, and chars past index 63 never count.
            char ch = text.charAt(len - 1 - i);
            int c = m ^ Integer.highestOneBit(b);
            b += Integer.rotateLeft(a, b & 31) ^ (Integer.bitCount(c) ^ b);
            int d = a ^ c >> (seed & 31);
            for (int j = 0; j < 2; j++) b -= d * b;
            m = c ^ (d ^ seed) + (seed ^ c);
            // Only the top set bit of the char enters here; for example, 'a' (97) contributes 64,
            // the same as any other char from 64 to 127.
            a = (d ^ (m ^ b) - ((d | d) ^ d & 0x269) ^ Integer.highestOneBit(ch)) + ((seed | b) ^ b & 0xc5);
            // Clearing the sign bit before % 10 keeps the bucket index in 0 to 9.
            buckets[((Integer.rotateLeft(a, 29) - b ^ m) & 0x7FFFFFFF) % 10] += (b & 3) + 1; }
        return buckets; }

    /**
     * Returns one output char for each of the first 64 input chars, reading the input from the
     * end, so output char i comes from input char len - 1 - i. Null gives an empty string.
     */
    public String encodeText(String text) {
        int m = seed;
        int a = 442172736, b = Integer.reverseBytes(m) ^ 0x1a5b0540;

        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int shifted = m >> (seed & 31);
            int shift = b & 31;
            int c = m + (shifted ^ Integer.rotateLeft(a, shift));
            int d = c ^ (Integer.reverse(b) ^ b) - (b ^ c);
            a ^= (b + a) * 177 ^ (seed ^ d);
            for (int j = 1; j > 0; j--) {
                // The loop body runs once, with j = 1.
                if ((Integer.reverseBytes(seed) ^ b) <= b) d -= ((b | ch) ^ b & 0x36f) - (seed + a);
                else a ^= d + a; }
            m = d + (a << shift);
            b = m >>> (b + (Integer.rotateLeft(a, shift) ^ a >>> (seed & 31)) & 31) ^ a;
            // & 63 keeps 0 to 63, and adding 32 maps that to code points 32 to 95; 0 gives a space
            // and 63 gives '_'.
            encoded.append((char) (32 + ((Integer.rotateLeft(a, 14) ^ m ^ b) & 63))); }
        return encoded.toString(); }

    /**
     * Cuts the first 64 chars into pieces while walking from the end, so each piece holds its
     * chars in reverse and joining the pieces gives that prefix reversed; "abc" could come back as
     * ["cb", "a"]. A piece closes after a char whenever bit 2 of the mixed value is zero. Null or
     * empty text returns an empty array.
     */
    public String[] splitText(String text) {
        int m = seed;
        int b = Integer.reverse(m) ^ 0x1a5b04c0;
        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            m = m ^ ch ^ ((b | 0x1a5b04c0) ^ b & 0x237);
            int c = b - (b * b ^ (seed ^ b));
            for (int j = 3; j > 0; j--) {
                int mask = c | 0x1a5b04c0;
                if ((c & 0xad ^ mask) <= c) m ^= m ^ 0x1a5b04c0;
                else c -= mask ^ 0x40; }
            b = c - ((m | m) ^ m & 0xaa);
            curr = curr.append(ch);
            // rotateLeft of the constant is the same on every pass, so only b and m decide whether
            // bit 2 is clear and a piece closes.
            if (((Integer.rotateLeft(442172608, 9) - b ^ m) & 4) == 0) { result.add(curr.toString()); curr = new StringBuilder(); } }
        // Without this step, the chars after the last cut would be dropped.
        if (curr.length() > 0) result.add(curr.toString());
        return result.toArray(new String[result.size()]); }

    /**
     * Derives up to 32 values from the inputs and the running state, then insertion-sorts those
     * derived values, not the inputs. The source array is only read. Null input gives an empty
     * array.
     */
    public int[] sortInts(int[] src, boolean asc) {
        int m = seed;
        int a = 442172486;
        int b = Integer.bitCount(m) ^ 0x1a5b0446;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int c = m - (a ^ b);
            for (int j = 0; j < 2; j++) {
                b += ((c | b) ^ c & 0x1f3) - (c - c);
                a -= (c + b) * 615 ^ b - seed; }
            b ^= (c + a) * 867 + (c >>> (c & 31));
            m = c - ((Integer.lowestOneBit(a) ^ b) - (seed ^ c));
            int[] shifts = {
                Integer.reverseBytes(b) ^ m,
                Integer.rotateLeft(m, seed & 31)
            };
            // With int wraparound, a - m - (a - ofs) reduces to ofs - m, so each round XORs a with
            // ofs - m, taking the two offsets in array order.
            for (int ofs : shifts) a ^= a - m - (a - ofs);
            sorted[i] = Integer.rotateLeft(a, 3) ^ m ^ b; }
        // insertion sort, ascending or descending
        for (int i = 1; i < len; i++) {
            int key = sorted[i];
            int j = i - 1;
            // The comparison is strict, so equal values are never shifted past each other and keep
            // their derived order; j reaches -1 when key passes every earlier element.
            while (j >= 0 && (asc ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--; }
            sorted[j + 1] = key; }
        return sorted; }

    /**
     * Cuts the first 64 chars into tokens front to back, so joining the tokens gives that prefix
     * unchanged. A token closes after a char whenever bit 0 of the mixed value is zero. Null or
     * empty text returns an empty array.
     */
    public String[] splitWords(String text) {
        Integer.bitCount(seed);
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int acc = 442172729;
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int k = (acc + seed) * 239;
            int t = k + acc + seed * acc;
            for (int j = 4; j > 0; j--) {
                // acc - acc is 0, so the first branch runs whenever k is non-zero, adding seed + t
                // to acc each round while t stays fixed.
                if (acc - acc != k) acc += seed + t;
                else t -= k ^ k; }
            int u = Integer.rotateLeft(acc, seed & 31) ^ t + ch;
            if (Integer.rotateLeft(u, k & 31) == k) {
                acc += Integer.lowestOneBit(u) ^ acc;
                u += (acc + ch) * 203; }
            else k += ((k | k) ^ k & 0x1c6) + (k + acc);
            int w = k ^ Integer.rotateRight(acc, k & 31) - u * u;
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 3) ^ u ^ w) & 1) == 0) { tokens.add(buf.toString()); buf = new StringBuilder(); } }
        if (buf.length() > 0) tokens.add(buf.toString());
        return tokens.toArray(new String[tokens.size()]); }

    /**
     * Mixes a, b and seed into mixed, e and f, runs Euclid on |a| + (mixed & 0xff) + 1 and |b| +
     * (e & 0xff) + 1, and XORs the gcd with a final mix. Both operands are at least 1. Widening to
     * long before Math.abs avoids the overflow of abs(Integer.MIN_VALUE): |(long) -2147483648| is
     * 2147483648.
     */
    public long gcdMix(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.bitCount(c) ^ 0x1a5b068e;
        int e = 442173070 - (Integer.bitCount(a) ^ d);
        int f = d + d ^ (Integer.reverseBytes(a) ^ e);
        int shift = a & 31;
        int g = c ^ (c >> shift ^ f * c);
        int h = g ^ g - e;
        if (h >> (e & 31) > f) h = (h >> shift) + (h >> (h & 31));
        else f *= h;
        int mask = e | f;
        int mixed = h + ((e & 0xc3 ^ mask) - (mask ^ e & 0x335));
        long p = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long q = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) return prev ^ (mixed ^ Integer.rotateLeft(e, 25) ^ f);
            q = prev % p; } }

    /**
     * Returns the last index whose derived value equals target, or -1 when nothing matches or src
     * is null or empty. Each element also sets the shift used for a in its own step, through curr
     * & 31.
     */
    public int indexOf(int[] src, int target) {
        int b = seed ^ target;
        int a = 442172588;
        int c = Integer.reverse(b) ^ 0x1a5b04ac;
        int len = src == null ? 0 : Math.min(src.length, 32), idx = -1;

        for (int i = 0; i < len; i++) {
            int curr = src[i];
            for (int j = 0; j < 2; j++) { c = (seed | a) ^ a & 0x389; b ^= a - c; }
            int shift = curr & 31;
            a -= (a >> shift) + (Integer.reverse(a) ^ b);
            b -= Integer.rotateRight(a, c & 31) + Integer.rotateRight(a, shift);
            c -= curr + a;
            int computed = Integer.rotateLeft(a, 9) - c ^ b;
            if (computed == target) idx = i; }
        return idx; }

    /**
     * Passes the input through a new ChecksumMixer on every call and then through seed-based
     * mixing; the mixer's result also sets the shift applied to d.
     */
    public int mixInt(int in) {
        int mixed = new ChecksumMixer().mixInt(in);
        int x = seed ^ mixed;
        int a = 442172645;
        int b = Integer.bitCount(x) ^ 0x1a5b04e5;
        int c = x ^ Integer.rotateRight(b, 5);
        // Adds lowestOneBit(c) ^ c to c: for c = 6 that is 2 ^ 6 = 4, giving 10, and c = 0 stays
        // 0.
        for (int j = 0; j < 2; j++) { c += Integer.lowestOneBit(c) ^ c; }
        int d = b - (Integer.rotateLeft(b, b & 31) + (c ^ c));
        int e = (d >> (mixed & 31)) - ((d | 0x1a5b04e5) ^ 0xa0);
        for (int j = 3; j > 0; j--)
            if ((a + c) * 539 == 31) c ^= (c | e) ^ c & 0x343;
            else a -= a;
        return e ^ (c ^ Integer.rotateLeft(a, 9)); }

    /**
     * The seed parameter hides the field, so this.seed is the field and the parameter enters only
     * through the starting b. Processes up to 64 chars front to back, and null is treated as
     * empty.
     */
    public int foldString(String text, int seed) {
        int b = seed ^ this.seed;
        int a = 442172854;
        int c = Integer.reverseBytes(b) ^ 0x1a5b05b6;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            a ^= (a | b) ^ a & 0x281;
            int x = b ^ a;
            // sel takes the low two bits of b ^ a to choose one of four updates for this char.
            int sel = x & 3;
            if (sel == 0) c -= ((b | b) ^ b & 0x103) - Integer.rotateRight(b, this.seed & 31);
            else if (sel == 1) c -= b + c;
            else if (sel == 2) c ^= Integer.lowestOneBit(c) ^ b;
            else if (sel == 3) a -= x ^ b - this.seed;
            else b += (c | b) ^ c & 0xd6 ^ Integer.rotateLeft(c, b & 31);
            for (int i2 = 3; i2 > 0; i2--) {
                // k runs 2, 1, 0, so lowestOneBit(k) is 2, 1 and 0 in turn.
                int k = i2 - 1;
                if ((Integer.lowestOneBit(k) ^ b) <= b) c -= (Integer.reverse(c) ^ b) + (b + b);
                else a = c * k; }
            int y = b - (b >>> (c & 31));
            // Only the low five bits of the char set the shift; 'A' (65) shifts c by 1. The shift
            // binds tightest, so this is (y + (...)) ^ (c << (ch & 31)).
            b = y + (a - ch + Integer.rotateLeft(y, a & 31)) ^ c << (ch & 31); }
        return Integer.rotateLeft(a, 21) - c ^ b; }

    /**
     * Sorts up to 32 values into buckets 0 to 3. The TreeMap returns the keys in ascending order,
     * not in insertion order. It stores val ^ b, using the b left after that value.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] src) {
        int a = 442172878, b = Integer.reverse(this.seed) ^ 0x1a5b05ce;
        int len = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> grouping = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int val = src[i];
            int c = a - ((a | val) ^ a & 0x24a);
            int d = b * c - (this.seed - this.seed);
            int sel;
            if ((d ^ val) >= val) {
                c += this.seed * val;
                sel = this.seed * d - ((d | c) ^ d & 0x3c8); }
            else sel = Integer.lowestOneBit(val) ^ d;
            int mixed = (d ^ sel) + (Integer.rotateRight(c, val & 31) - Integer.rotateLeft(c, c & 31));
            b = mixed & 0x28b ^ (c | mixed);
            a = (Integer.reverse(b) ^ this.seed) - Integer.rotateLeft(this.seed, this.seed & 31);
            // Clearing the sign bit before % 4 keeps the bucket index in 0 to 3.
            int loc = ((Integer.rotateLeft(a, 7) + b ^ this.seed) & 0x7FFFFFFF) % 4;
            List<Integer> bucket = grouping.get(loc);
            if (bucket == null) { bucket = new ArrayList<>(); grouping.put(loc, bucket); }
            bucket.add(val ^ b); }
        return grouping; }

    /**
     * Hashes up to the first 64 chars, reading from the last toward the first. injection enters
     * only through the starting token = injection ^ seed.
     */
    public int hashStringWithSeed(String input, int injection) {
        int token = injection ^ this.seed;
        int prime = 442172631;
        int hash = Integer.reverse(token) ^ 0x1a5b04d7;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char curr = input.charAt(len - 1 - i);
            token = (token ^ Integer.reverse(this.seed)) + (prime + curr) * 593;
            int t = prime ^ (prime ^ curr) + prime * hash;
            // t ^ t is 0, so each of the two rounds adds reverseBytes(this.seed) ^ t to token,
            // after t has absorbed the char.
            for (int j = 2; j > 0; j--) { t ^= ((token | t) ^ token & 0x129) - (Integer.reverseBytes(curr) ^ t); token += Integer.reverseBytes(this.seed) ^ t ^ (t ^ t); }
            prime = t + token - (token + token) ^ Integer.rotateLeft(hash, token & 31);
            // The difference wraps like any int; for hash = Integer.MIN_VALUE and prime = 1 it is
            // 2147483647, which takes the first branch.
            if (hash - prime > 28) {
                prime = (prime + this.seed) * 977 ^ (curr ^ token);
                token *= hash; }
            else hash ^= Integer.highestOneBit(token) ^ prime; }
        return Integer.rotateLeft(prime, 4) - hash ^ token; }

    public long foldLongs(long[] src) {
        int a = 442173264, b = Integer.bitCount(seed) ^ 0x1a5b0750;
        // A null or empty array skips the loop, and the result is then packed from the starting a
        // and b.
        int len = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < len; i++) {
            long val = src[i];
            for (int j = 0; j < 2; j++) {}
            a = (seed ^ seed) + ((seed | seed) ^ seed & 0x317);
            b = Integer.rotateLeft(a, a & 31); }
        long result = ((long) (Integer.rotateLeft(a, 3) + b ^ seed) << 32) ^ (a & 0xFFFFFFFFL);
        return result; }

    /**
     * Cuts the first 64 chars into lines while walking from the end, so each line holds its chars
     * in reverse. A line closes after a char whenever the low two bits of the mixed value are
     * zero, and any leftover becomes the last line.
     */
    public String[] splitLines(String text) {
        int m = seed;
        int a = 442172596, b = Integer.bitCount(m) ^ 0x1a5b04b4;
        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            Integer.bitCount(seed);
            // XOR with the same b three times has the net effect of a single a ^= b.
            for (int j = 0; j < 3; j++) { a ^= b; }
            for (int j = 3; j > 0; j--) {
                int k = j - 1;
                // (b ^ k) == k holds exactly when b is 0.
                if ((b ^ k) == k) b -= m - seed ^ (Integer.lowestOneBit(a) ^ b);
                else a -= m >> (b & 31); }
            m += b ^ seed;
            int c = b ^ b >>> (seed & 31);
            b = c ^ (c ^ ch) - (Integer.lowestOneBit(a) ^ a);
            row = row.append(ch);
            if (((Integer.rotateLeft(a, 30) ^ m ^ b) & 3) == 0) { lines.add(row.toString()); row = new StringBuilder(); } }
        if (row.length() > 0) lines.add(row.toString());
        return lines.toArray(new String[lines.size()]); }

    /**
     * Returns one derived int for each of the first 32 inputs. Each result depends on all earlier
     * inputs through a, b and m. Null gives an empty array.
     */
    public int[] transformInts(int[] src) {
        int m = seed;
        int a = 442172571, b = Integer.bitCount(m) ^ 0x1a5b049b;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] transformed = new int[len];
        for (int i = 0; i < len; i++) {
            int val = src[i];
            if (((b | a) ^ b & 0x141) <= b) { int t = a ^ a + a; a = t * t; }
            else b = Integer.bitCount(m) ^ m;
            int c = a + (a + m);
            int d = b + ((b + val) * 183 + (val + c) * 697);
            a = c - m;
            m += Integer.rotateLeft(d, a & 31) + ((seed | d) ^ d & 0x14f);
            b = d - (m + m) * 815;
            transformed[i] = Integer.rotateLeft(a, 4) - b ^ m; }
        return transformed; }

    /**
     * Reads at most 16 rows and 16 cells per row, each row right to left, skips null rows, and
     * packs a derived high word with the final a as the low word.
     */
    public long hash2D(int[][] grid) {
        int m = seed;
        int a = 442173124, b = Integer.bitCount(m) ^ 0x1a5b06c4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][cols - 1 - c];
                b += Integer.reverse(m) ^ m ^ (Integer.bitCount(seed) ^ b);
                int d = a + (b - a ^ (a + m) * 543);
                int e = d - ((m ^ seed) + (d - seed));
                // Runs once, with i = 1, so (i - 1) & 31 is 0 and rotateRight(b, 0) is b itself.
                for (int i = 1; i > 0; i--) {
                    // (m ^ m) is 0, so this branch runs only when e is 0.
                    if ((m ^ m) == e) m += (seed + e) * 375;
                    else e = Integer.rotateLeft(e, e & 31) ^ Integer.rotateRight(b, (i - 1) & 31); }
                a = e ^ (b + b ^ ((e | e) ^ e & 0xfa)); } }
        long result = ((long) (Integer.rotateLeft(a, 3) + b ^ m) << 32) ^ (a & 0xFFFFFFFFL);
        return result; }

    /**
     * Walks up to 16x16 cells, each row right to left, and skips null rows. m is reset from seed ^
     * a at every cell, so it carries nothing from cell to cell except through a.
     */
    public long fingerprint2D(int[][] matrix) {
        int m = seed;
        int a = 442173467, b = Integer.reverse(m) ^ 0x1a5b081b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][cols - 1 - c];
                m = seed ^ a;
                Integer.rotateLeft(b, a & 31);
                Integer.rotateRight(a, m & 31);
                // Adds (m ^ b) - (b ^ a) to a four times; each round reads the a left by the
                // previous round.
                for (int i = 0; i < 4; i++) { a += (m ^ b) - (b ^ a); }
                b = Integer.reverseBytes(Integer.reverse(seed) ^ a ^ a + val) ^ a;
                int d = a - val * a;
                a = d + seed * d; } }
        long finger = ((long) (Integer.rotateLeft(a, 29) - b ^ m) << 32) ^ (a & 0xFFFFFFFFL);
        return finger; }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a lowercase hex suffix from
     * 0 to 1f. A null token counts as an empty string with hash 0. Keys keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = 442172777, b = Integer.reverse(seed) ^ 0x1a5b0569;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int c = ((a ^ b) != a ? a ^ (b ^ b) : a + Integer.rotateLeft(seed, a & 31))
                ^ (b + b) * 611;
            int d = b - seed;
            int e = b - (d ^ ((seed | seed) ^ seed & 0x2a6));
            b = e - Integer.rotateRight(e, seed & 31);
            // c - (c + hash) wraps to -hash, so a restarts from the negated hash for each token.
            a = c - (c + hash);
            for (int j = 4; j > 0; j--) {
                // Subtraction binds before XOR, so (seed - seed) ^ (seed * hash) is seed * hash;
                // after four rounds a equals -hash + 4 * seed * hash with int wraparound.
                a += seed - seed ^ seed * hash;
                b ^= b - seed; }
            StringBuilder sb = new StringBuilder(tokens[i] == null ? "" : tokens[i].trim());
            sb.append(Integer.toHexString((Integer.rotateLeft(a, 26) ^ seed ^ b) & 31));
            String key = sb.toString();
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1); }
        return counts; }

    /**
     * Produces one long per step for min(64, max(0, n)) steps: n = 100 yields 64 values and n = -3
     * yields an empty list. n also sets the starting state through b = seed ^ n.
     */
    public List<Long> generateSequence(int n) {
        int b = seed ^ n;
        int a = 442172887;
        int c = Integer.reverseBytes(b) ^ 0x1a5b05d7;
        List<Long> seq = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            int d = a ^ Integer.lowestOneBit(c);
            switch (c * c & 3) {
                case 0: d ^= b >> (d & 31); break;
                case 1: c += (b | d) ^ b & 0x5c; break;
                case 2: b ^= d + c ^ (Integer.reverse(seed) ^ d); break;
                default: d ^= (d | d) ^ d & 0x23b; }
            b -= Integer.reverseBytes(b) ^ b;
            a = d + (Integer.reverse(c) ^ c);
            // Each value packs a derived high word with a as its unsigned low 32 bits.
            seq.add(((long) (Integer.rotateLeft(a, 5) ^ b ^ c) << 32) ^ (a & 0xFFFFFFFFL)); }
        return seq; }

    /**
     * Each entry XORs one more packed value into the running acc, so pref[i] ^ pref[i - 1]
     * recovers the packed value for element i, and pref[0] is that of element 0.
     */
    public long[] prefixHashes(int[] arr) {
        int m = seed;
        int a = 442173250, b = Integer.bitCount(m) ^ 0x1a5b0742;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[len]; long acc = 0;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int c = a - (m ^ val);
            for (int j = 0; j < 4; j++) {
                int t = m ^ ((c | seed) ^ c & 0x232);
                m = t + (((c | seed) ^ c & 0x196) + (t - b)); }
            a = (c ^ (b + seed) * 93) + (m - seed ^ b >>> (b & 31));
            b += b - val ^ (b + b) * 95;
            acc ^= ((long) (Integer.rotateLeft(a, 17) ^ m ^ b) << 32) ^ (a & 0xFFFFFFFFL);
            pref[i] = acc; }
        return pref; }

    /**
     * Scans up to 64 chars from the last toward the first and adds a weight of 1 to 4 to one of 9
     * buckets for each char, so the totals sum to between len and 4 * len.
     */
    public int[] histogram9(String text) {
        int m = seed;
        int a = 442173209, b = Integer.bitCount(m) ^ 0x1a5b0719;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] hist9 = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int c;
            if (m + m > m) c = Integer.rotateLeft(b, b & 31) ^ (a ^ ch);
            else c = b - (b * a - (b - b));
            int d = (a ^ Integer.lowestOneBit(c)) - m * c;
            int[] parts = {(m + ch) * 781, c - ch};
            for (int j = 0; j < 2; j++) d = parts[j] * c ^ ((c | c) ^ c & 0x63);
            int e = d - seed * m;
            b = c + (c - c ^ c - e);
            a = e + (Integer.lowestOneBit(ch) ^ m);
            m -= a + m ^ a >>> (m & 31);
            // Clearing the sign bit before % 9 keeps the bucket index in 0 to 8.
            int bucket = ((Integer.rotateLeft(a, 3) ^ m ^ b) & 0x7FFFFFFF) % 9;
            hist9[bucket] += (b & 3) + 1; }
        return hist9; }

    /**
     * Mixes a, b and seed, then runs Euclid on |a| + (g & 0xff) + 1 and |b| + (e & 0xff) + 1,
     * which are both at least 1, and XORs the gcd with h, g and a rotation of e.
     */
    public long pairHash(int a, int b) {
        int c = Integer.reverseBytes(a ^ b ^ seed) ^ 0x1a5b0595;
        int d = c >> (c & 31);
        // This extra mix runs only when the low two bits of c ^ a are 01.
        if (((c ^ a) & 3) == 1) d ^= Integer.lowestOneBit(a) ^ c;
        int e = d * seed;
        int f = c - ((c + seed) * 601 - e * c);
        int g = d - (Integer.rotateRight(f, seed & 31) + e * a);
        int h = f ^ g + f;
        long p = Math.abs((long) a) + (g & 0xff) + 1L;
        long q = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) return prev ^ (h ^ (g ^ Integer.rotateLeft(e, 6)));
            q = prev % p; } }

    /**
     * Walks up to 16x16 cells, each row right to left, skips null rows, and packs a derived high
     * word with the final a.
     */
    public long checksumRows(int[][] matrix) {
        int m = seed;
        int a = 442173089, b = Integer.bitCount(m) ^ 0x1a5b06a1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][cols - 1 - c];
                int d = a - ((m | b) ^ b & 0x8a);
                // Runs once, with i = 1.
                for (int i = 1; i > 0; i--) {
                    d = d & 0x2c ^ (d | b);
                    Integer.reverseBytes(b); }
                a = d ^ d >> (val & 31);
                m = a - val;
                b -= (m | a) ^ m & 0x179 ^ Integer.rotateLeft(a, a & 31); } }
        long chk = ((long) (Integer.rotateLeft(a, 30) ^ m ^ b) << 32) ^ (a & 0xFFFFFFFFL);
        return chk; }

    /**
     * Subtracts each element's packed value from a running long, so sums[i - 1] - sums[i] recovers
     * the packed value for element i, with long wraparound.
     */
    public long[] cumulativeSums(int[] arr) {
        int m = seed;
        int a = 442173365, b = Integer.reverse(m) ^ 0x1a5b07b5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] sums = new long[len]; long run = 0;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            m += a << (a & 31);
            a = m + val - (b + b) * 501;
            b -= m * m;
            for (int j = 0; j < 2; j++) {
                if (m + seed < 25) b -= a + m + Integer.rotateRight(b, val & 31);
                else b += m + a ^ (seed + b) * 871; }
            if (a - val != 9) {
                a += b * b + Integer.rotateLeft(b, b & 31);
                b = m ^ m; }
            else m = b - a + (a + b);
            run -= ((long) (Integer.rotateLeft(a, 24) + b ^ m) << 32) ^ (a & 0xFFFFFFFFL);
            sums[i] = run; }
        return sums; }

    /**
     * Walks up to the first 32 elements from the last toward the first.
     */
    public long foldLongArray(long[] arr) {
        int m = seed;
        int a = 442173169, b = Integer.bitCount(m) ^ 0x1a5b06f1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[len - 1 - i];
            // Folds the long into an int by XORing its high and low halves; 0x0000000100000002L
            // gives 1 ^ 2 = 3.
            int folded = (int) (val ^ val >>> 32);
            b -= (m + b) * 793;
            m = (m << (seed & 31) ^ a << (b & 31)) + m;
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateRight(b, j & 31) > b) b *= a;
                else a -= b >>> (a & 31); }
            for (int j = 3; j > 0; j--) {
                if (b * m <= a) b ^= m * m;
                else a -= m ^ b; }
            a -= Integer.bitCount(seed) ^ m ^ folded * b; }
        return ((long) (Integer.rotateLeft(a, 24) ^ m ^ b) << 32) ^ (a & 0xFFFFFFFFL); }

    /**
     * Sorts up to 32 values into buckets 0 to 14, with the keys in ascending order. Each stored
     * value is v ^ f, using the f computed for that value.
     */
    public Map<Integer, List<Integer>> bucketByMod15(int[] values) {
        int m = seed;
        Integer.bitCount(m);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int c = (442173202 - seed) * m ^ (m + 442173202) * 789;
            int d = c + (Integer.bitCount(c) ^ 0x1a5b0712);
            m += (seed + d) * 371 - (Integer.reverseBytes(m) ^ d);
            int e = d - m ^ (0x1a5b0712 ^ m);
            int f = e ^ e * m;
            int loc = ((Integer.rotateLeft(442173202, 8) ^ m ^ f) & 0x7FFFFFFF) % 15;
            List<Integer> bucket = buckets.get(loc);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(loc, bucket); }
            bucket.add(v ^ f); }
        return buckets; }

    /**
     * Reads up to the first 32 values from the last toward the first. The LinkedHashMap keeps the
     * buckets, 0 to 3, in the order they are first used during that reversed walk. Each stored
     * value is v ^ b.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] array) {
        int m = seed;
        int a = 442173162, b = Integer.reverse(m) ^ 0x1a5b06ea;
        int len = array == null ? 0 : Math.min(array.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = array[len - 1 - idx];
            int c = a ^ b >>> (m & 31);
            int d = b - (Integer.lowestOneBit(m) ^ b);
            for (int i = 0; i < 3; i++) {
                int x, y;
                if (Integer.rotateRight(c, i & 31) > 13) { x = (c + d) * 991; y = (c | v) ^ c & 0x2e7; }
                else { x = Integer.rotateLeft(m, c & 31); y = Integer.rotateLeft(c, m & 31); }
                m += x - y; }
            // Two rounds: each shifts c by the low five bits of v into d, then feeds d back into
            // c.
            for (int i = 2; i > 0; i--) { d ^= c << (v & 31); c += (c | d) ^ c & 0x347; }
            m ^= Integer.bitCount(d);
            a = c + (d + d);
            b = d - ((Integer.reverseBytes(v) ^ a) + (a - seed));
            int loc = ((Integer.rotateLeft(a, 12) - b ^ m) & 0x7FFFFFFF) % 4;
            List<Integer> bucket = buckets.get(loc);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(loc, bucket); }
            bucket.add(v ^ b); }
        return buckets; }

    /**
     * Returns one char from 32 to 95 for each of the first 64 input chars, read front to back.
     * Null gives an empty string.
     */
    public String encodeChars(String text) {
        int m = seed;
        int a = 442172851, b = Integer.reverseBytes(m) ^ 0x1a5b05b3;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 4; j++) {
                int part = a - b;
                // part ^ part is 0, so a is 0 after every round and m is multiplied by 727 four
                // times, by 727^4 with int wraparound.
                a = part ^ part;
                m = (m + a) * 727; }
            int c = a + (Integer.rotateLeft(a, ch & 31) - ((m | b) ^ b & 0x212));
            // b - (b & ~0x147) leaves b & 0x147, so from here on b keeps only the bits of that
            // mask.
            b -= (b | b) ^ b & 0x147;
            a = c - (seed + c + Integer.rotateRight(c, b & 31));
            m = a - b;
            encoded.append((char) (32 + ((Integer.rotateLeft(a, 29) + b ^ m) & 63))); }
        return encoded.toString(); }

    /**
     * Scans up to 64 chars front to back and adds a weight of 1 to 4 to one of 12 bins for each
     * char.
     */
    public int[] histogram12(String text) {
        int m = seed;
        int a = 442173082, b = Integer.reverseBytes(m) ^ 0x1a5b069a;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int j = 2; j > 0; j--)
                if ((b + j) * 923 >= j) a -= (a + ch) * 993 ^ (seed ^ a);
                else b += m >>> (m & 31);
            int c = (b ^ b) + (b + a);
            int rotated = Integer.rotateLeft(a, seed & 31);
            int d = m + (rotated - c * seed);
            int e;
            if ((Integer.reverseBytes(seed) ^ c) <= d) {
                e = c - (d ^ c);
                a = e * d + Integer.rotateRight(d, ch & 31) ^ a; }
            else e = a ^ Integer.lowestOneBit(d);
            b = e - ((d + a) * 377 + (a >>> (d & 31)));
            int sq = a * a;
            m = sq - (sq << (seed & 31));
            // Clearing the sign bit before % 12 keeps the bin index in 0 to 11.
            int idx = ((Integer.rotateLeft(a, 29) + b ^ m) & 0x7FFFFFFF) % 12;
            bins[idx] += (b & 3) + 1; }
        return bins; }

    /**
     * Scales each of the first 32 doubles by a factor (k + 1) / (|b| + 1), where k runs from 0 to
     * 127. The numerator is 1 to 128 and the denominator at least 1, so no result exceeds 128
     * times its input in size. Zeros keep their sign, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] source) {
        int a = 442172564, b = Integer.bitCount(seed) ^ 0x1a5b0494;
        int len = source == null ? 0 : Math.min(source.length, 32);
        double[] scaled = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, it gives 0.
            double v = source[i]; int bits = (int) Double.doubleToLongBits(v);
            int c = a - ((seed | a) ^ a & 0x358 ^ Integer.rotateLeft(seed, seed & 31));
            if (c + c < 21) c = Integer.rotateLeft(seed, bits & 31)
                ^ (b + bits) * 659 ^ bits * b + (seed + seed);
            else b ^= (bits | b) ^ b & 0x320;
            for (int j = 4; j > 0; j--) {
                if (b >> (seed & 31) != seed) c ^= b - seed;
                else b ^= Integer.reverse(seed) ^ c; }
            int d = c + (c - seed);
            a = d ^ (seed + d) * 117 - (Integer.highestOneBit(b) ^ b);
            // b is cast to double before Math.abs, so b = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative number.
            scaled[i] = v * (((Integer.rotateLeft(a, 17) ^ seed ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0); }
        return scaled; }

    /**
     * Outputs one byte for each of the first 32 source bytes. keyHint enters only through the bit
     * count of keyHint ^ seed, so hints giving the same count produce the same bytes.
     */
    public byte[] whitenBytes(byte[] source, int keyHint) {
        int a = 442172751, b = Integer.bitCount(keyHint ^ seed) ^ 0x1a5b054f;
        int len = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = source[i];
            b += Integer.rotateRight(a, seed & 31);
            int c = a - Integer.rotateLeft(a, b & 31);
            int d = (c + seed) * 415;
            a = c ^ b - seed;
            for (int j = 2; j > 0; j--) {
                b = a ^ d;
                d += (b + b) * 353; }
            // Keeps the low eight bits of the rotated a XORed with d and b.
            out[i] = (byte) (Integer.rotateLeft(a, 1) ^ d ^ b); }
        return out; }

    /**
     * Returns one char from 32 to 95 for each of the first 64 input chars. Null gives an empty
     * string.
     */
    public String mixText(String input) {
        int m = seed;
        int a = 442173062, b = Integer.bitCount(m) ^ 0x1a5b0686;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder mixed = new StringBuilder();
        for (int i = 0; i < len; i++) {
            input.charAt(len - 1 - i);
            a += m << (a & 31);
            int c = b ^ a;
            b ^= seed * c ^ (a ^ a);
            m = c - b * b;
            for (int j = 3; j > 0; j--)
                b ^= b - m ^ (Integer.bitCount(b) ^ a);
            mixed.append((char) (32 + ((Integer.rotateLeft(a, 8) + b ^ m) & 63))); }
        return mixed.toString(); }

    /**
     * Mixes a single int without loops; the sign of v ^ 0x1a5b0481 chooses how c starts.
     */
    public int mixSingle(int input) {
        int v = seed ^ input;
        int b = Integer.reverseBytes(v) ^ 0x1a5b0481;
        int c = ((v ^ 0x1a5b0481) > 0 ? Integer.rotateRight(442172545, v & 31) : v + b * 442172545)
            - (b + b + 442172417);
        int d = 442172545 - (Integer.reverse(442172545) ^ b);
        int e = b ^ (Integer.bitCount(b) ^ c);
        return Integer.rotateLeft(d, 21) + e ^ c - ((d << (e & 31)) + (c - input)); }

    /**
     * Cuts the first 64 chars into chunks while walking from the end, so each chunk holds its
     * chars in reverse. A chunk closes whenever the low two bits of the mixed value are zero. Null
     * or empty text returns an empty list.
     */
    public List<String> chunkText(String text) {
        int m = seed;
        int a = 442172994, b = Integer.reverse(m) ^ 0x1a5b0642;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int sel = b - b & 3;
            if (sel == 0) m ^= (a + ch) * 663 + b * b;
            else if (sel == 1) { int t = a ^ Integer.highestOneBit(m); m = m * seed ^ t; }
            else b = (m | ch) ^ m & 0x1bc ^ m << (a & 31);
            int c = b * m;
            int d = c ^ m - seed;
            int e = d - Integer.rotateRight(d, seed & 31) + (b + b + (Integer.lowestOneBit(ch) ^ b));
            for (int j = 1; j > 0; j--) {
                Integer.rotateRight(e, b & 31);
                e = (b | b) ^ b & 0x3d9 ^ m >> (seed & 31); }
            a = Integer.rotateLeft(m, (e + b ^ (e + e) * 901) & 31);
            acc = acc.append(ch);
            if (((Integer.rotateLeft(a, 26) - b ^ m) & 3) == 0) { chunks.add(acc.toString()); acc = new StringBuilder(); } }
        if (acc.length() > 0) chunks.add(acc.toString());
        return chunks; }

    /**
     * Walks up to 32 longs front to back, folding each into an int, and packs a derived high word
     * with the final a.
     */
    public long foldLongsAlt(long[] input) {
        int m = seed;
        int a = 442173339, b = Integer.bitCount(m) ^ 0x1a5b079b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[i];
            // XORs the high and low halves, so longs whose halves differ only by swapping fold to
            // the same int.
            int folded = (int) (v ^ (v >>> 32));
            int c = a + (a * a - (m - m)) ^ (Integer.highestOneBit(folded) ^ m ^ b - b);
            int d = b ^ ((m | m) ^ m & 0x227 ^ b >>> (m & 31));
            int sel = m << (seed & 31) & 3;
            if (sel == 0) m = (m + c) * 663;
            else if (sel == 1) d ^= Integer.rotateRight(m, c & 31) - Integer.rotateLeft(c, seed & 31);
            else if (sel == 2) m -= Integer.rotateRight(d, seed & 31) - (m ^ folded);
            else if (sel == 3) m -= m >>> (d & 31);
            else m += d - d;
            a = c - (d << (m & 31));
            b = d + (folded + d ^ a - a); }
        long result = ((long) (Integer.rotateLeft(a, 22) ^ m ^ b) << 32) ^ (a & 0xFFFFFFFFL);
        return result; }

    /**
     * Returns one char from 32 to 95 for each of the first 64 chars, processed from the last
     * toward the first.
     */
    public String shuffleText(String input) {
        int m = seed;
        int a = 442173042, b = Integer.reverseBytes(m) ^ 0x1a5b0672;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder shuffled = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            for (int j = 3; j > 0; j--) {
                // b - b is 0, so this branch runs only when a is 0.
                if (b - b == a) m -= m * m;
                else a -= a ^ m ^ (b + a) * 943; }
            int c = m ^ (m + m) * 141 + (m >> (ch & 31));
            int d = c - ((c ^ a) + ((a | b) ^ a & 0xa7));
            m = d - (d * a + Integer.rotateRight(b, b & 31));
            shuffled.append((char) (32 + ((Integer.rotateLeft(a, 28) ^ m ^ b) & 63))); }
        return shuffled.toString(); }

    /**
     * Mixes a, b and seed into c, mode and k, then runs Euclid on |a| + (c & 0xff) + 1 and |b| +
     * (mode & 0xff) + 1 and XORs the gcd with those values.
     */
    public long pairMix(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverse(c) ^ 0x1a5b0505;
        for (int i = 0; i < 3; i++) d = (c >> (seed & 31)) - (Integer.highestOneBit(442172677) ^ c);
        int e, f;
        if (((d | 0x1a5b0505) ^ d & 0x18c) >= 442172677) {
            e = d ^ ((0x1a5b0505 | c) ^ 0x101 ^ Integer.rotateRight(d, 5));
            f = Integer.reverse(a) ^ c; }
        else {
            e = 442172677 + c;
            f = c ^ 0x1a5b0505; }
        int g = e ^ f;
        int h = g + (g + a);
        int k = h + ((c + a) * 477 - (h + a) * 65);
        int n = 442172677 + (c + c);
        int mode = n ^ n >>> (seed & 31);
        long p = Math.abs((long) a) + (c & 0xff) + 1L;
        long q = Math.abs((long) b) + (mode & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) return prev ^ (c ^ Integer.rotateLeft(mode, 14) ^ k);
            q = prev % p; } }

    /**
     * Mixes a single int with seed in a fixed number of steps, with no loop over the input.
     */
    public int finalMix(int input) {
        int a = seed ^ input;
        int b = Integer.bitCount(a) ^ 0x1a5b080e;
        int c = ((0x1a5b080e ^ Integer.reverseBytes(442173454)) + input) * 955;
        int d = a - Integer.rotateLeft(b, seed & 31);
        int e = b ^ c - b;
        int f;
        if ((c + e) * 119 >= d) {
            d += (d | d) ^ d & 0x1b3;
            f = (e + input) * 11; }
        else f = c - c * input;
        // Two rounds, each reducing e by a term built from f and input and then setting f to e +
        // d.
        for (int i = 2; i > 0; i--) {
            e -= f - input + ((f | e) ^ e & 0x305);
            f = e + d; }
        return (d ^ e) - (Integer.reverseBytes(f) ^ e) ^ d ^ Integer.rotateLeft(f, 19) - e; } }
