/*
 * Turns ints, int pairs, int and long arrays, matrices, strings, string arrays and string maps
 * into derived values: mixed ints, 64-bit digests, sorted or bucketed ints, chunked strings,
 * printable codes, counted keys, suffixed map keys, masked bytes and scaled doubles. Every method
 * starts from the seed field, folds it with fixed constants into a few local int words, and then
 * advances those words once per input element, so a later output depends on the elements read
 * before it. No method writes a field, so a result depends only on the arguments and the current
 * seed, except mixReverse, which also calls HashUtil.mixInt. Arrays are capped at 32 elements,
 * strings at 64 characters and matrices at 16 by 16, and null inputs behave like empty ones.
 */
package app.hash15;

import app.hash31.HashUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * Seeded integer mixing routines that derive keys, buckets, codes and
 * scaled values from their input.
 */
public final class KeyedHasher
{

    /**
     * Set by the no-argument constructor and final, so it cannot change after construction.
     */
    public final long salt;

    /**
     * Public and mutable, and every method reads it while it runs, so changing it between calls
     * changes every derived value.
     */
    public int seed = 999108;

    public KeyedHasher() {
        salt = 711893714L;
    }

    /**
     * Copies each entry into a new insertion-ordered map. The value keeps its String.valueOf form,
     * and the key becomes prefix + original key + a hex suffix. acc and xi carry over from entry
     * to entry, so a key's suffix depends on every key before it. An input with unspecified
     * iteration order, such as a HashMap, can therefore give the same key different suffixes. A
     * null key or value becomes the text "null". If two entries produce the same new key, the
     * later value replaces the earlier one in the first one's position.
     */
    public Map<String,String> hashMapKeys(Map<String,String> input, String keyPrefix)  {
        int acc = seed;
        int xi = 0x2A6EA4D9 ^ Integer.bitCount(acc);
        Map<String,String> outMap = new LinkedHashMap<String,String>();
        if (input == null) return outMap;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String,String> entry : input.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int kCode = rawKey.hashCode();
            int h0 = xi - acc * kCode;
            int h1 = (seed + acc) * 819;
            // Shifts bind looser than + and ^ binds looser than both, so this is h1 ^ (h1 + h1),
            // h1 XOR twice itself.
            int h2 = h1 ^ h1 + h1;
            int h3 = h2 ^ ((acc | h2) ^ acc & 0x3D1) - Integer.rotateRight(acc, h0 & 31);
            xi = h0 - (h3 >> (seed & 31));
            for (int k = 0; k < 4; k++) {
                // On the first pass k is 0 and acc << 0 equals acc, so the test holds and h3 is
                // updated at least once before acc can be rewritten on later passes.
                if (acc << (k & 31) <= acc) h3 += Integer.reverse(h3) ^ xi ^ ((xi | acc) ^ xi & 0x8F);
                else acc = acc << (seed & 31) ^ seed * xi;
            }
            // Integer.toHexString prints the value as unsigned with no leading zeros, so the
            // suffix is 1 to 8 lowercase hex digits; a mix of -1 gives "ffffffff".
            String keyOut = prefix + rawKey + Integer.toHexString(Integer.rotateLeft((kCode + acc) * 437 + ((seed | acc) ^ acc & 0x2A6), 21) ^ acc ^ xi);
            String valOut = String.valueOf(entry.getValue());
            outMap.put(keyOut, valOut);
        }
        return outMap;
    }

    /**
     * Derives one int from each of the first 32 elements, sorts the derived values, and returns
     * them in a new array; the input is only read. A null array yields an empty array. Each
     * derived value mixes its element with state carried from earlier elements, so the set of
     * outputs depends on input order as well as content.
     */
    public int[] sortInts(int[] data, boolean descending)  {
        int swapped = Integer.reverseBytes(seed);
        int xi = 711894433;
        int yi = swapped ^ 0x2A6EA5A1;

        int len;
        if (data == null) len = 0;
        else len = Math.min(data.length, 32);

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int d = data[i];
            int h0 = yi ^ xi ^ xi * seed;
            int h1 = h0 + ((seed | h0) ^ h0 & 0x3B2 ^ ((h0 | xi) ^ h0 & 0x17F));
            for (int k = 1; k >= 0; k--) {
                // yi is set once before the loop and never changes, so for a given seed this test
                // has the same outcome for every element and both passes of k.
                if ((Integer.reverseBytes(yi) ^ yi) >= yi) xi -= (Integer.lowestOneBit(xi) ^ yi) + (h1 ^ d);
                else xi = (yi >>> (k & 31)) + (seed + yi);
            }
            // d & 31 keeps the unsigned shift in 0..31, which is the count Java uses for int
            // shifts anyway; d = 33 shifts by 1.
            int h2 = h1 >>> (d & 31);
            if ((h2 + seed) * 633 != yi) {
                int h3 = h2 - (h2 * h2 + (d + yi) * 233);
                h2 = h3 - ((yi << (h1 & 31)) + (h3 + yi) * 445);
            } else {
                h1 -= h2 ^ yi ^ (seed + yi) * 159;
            }
            xi = h2 - (h1 ^ h2);
            // Parsed as (rotateLeft(xi, 30) + yi) ^ h1, because + binds tighter than ^.
            out[i] = Integer.rotateLeft(xi, 30) + yi ^ h1;
        }

        // Insertion sort over at most 32 values. Each key slides left past larger neighbours (or
        // smaller ones when descending), and equal values never pass each other. Ascending example
        // on [5, 2, 9]: at i=1, 5 moves right and 2 goes first, giving [2, 5, 9]; at i=2 the loop
        // stops at once because 5 > 9 is false.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read when the key is the new minimum (or
            // maximum when descending).
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order, so joining the
     * pieces gives that prefix back; null is treated as empty and yields an empty array. After
     * each character is appended, a value derived from the running state decides whether the piece
     * ends there, and any leftover characters form the last piece. The cut points depend only on
     * the seed and the characters read so far, so equal prefixes split the same way.
     */
    public String[] splitChunks(String input)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711894110;
        int yi = bits ^ 0x2A6EA45E;
        String signal = input == null ? "" : input;
        int signalLen = Math.min(signal.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < signalLen; i++) {
            int[] mod = new int[4];
            char jsig = signal.charAt(i);
            // & binds tighter than ^, so this is (acc | yi) ^ (acc & 0x132); the same pattern
            // recurs throughout the class.
            mod[0] = (acc | yi) ^ acc & 0x132;
            mod[1] = xi - jsig;
            mod[2] = acc * acc;
            mod[3] = yi << (seed & 31);
            // Each of the four mod values sets a rotation of yi in 0..31 through mod & 31,
            // chaining four updates of xi per character.
            for (int k = 0; k < mod.length; k++) {
                xi ^= Integer.rotateLeft(yi, mod[k] & 31) + (xi - seed);
            }
            int h0 = yi ^ (acc * seed ^ acc - acc);
            xi -= (xi | acc) ^ xi & 0x2F2 ^ (h0 + jsig) * 49;
            int shift = xi & 31;
            acc += h0 << shift ^ acc + acc;
            int h1;
            if (xi + h0 < acc) {
                int h2 = h0 ^ (acc ^ jsig);
                h1 = h2 - (((h2 | acc) ^ h2 & 4) - (Integer.highestOneBit(h2) ^ xi));
            } else {
                h1 = h0 ^ ((h0 | xi) ^ h0 & 0x2DA) - seed * xi;
            }
            yi = Integer.rotateLeft(h1, shift) ^ ((seed | xi) ^ xi & 0x1C2);

            buf.append(jsig);
            int ent = Integer.rotateLeft(xi, 2) - yi ^ acc;
            // (ent & 6) == 0 means bits 1 and 2 are both clear: ent = 9 (binary 1001) closes the
            // piece, and ent = 2 does not.
            if ((ent & 6) == 0) {
                chunks.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Keeps the characters read after the last cut; without this, input whose final character
        // did not trigger a cut would lose its tail.
        if (buf.length() > 0) chunks.add(buf.toString());
        String[] outArr = new String[chunks.size()];
        for (int i = 0; i < outArr.length; i++) outArr[i] = chunks.get(i);
        return outArr;
    }

    /**
     * Same contract as hashMapKeys: a new insertion-ordered map, keys renamed to prefix + key +
     * hex suffix, and values passed through String.valueOf. It uses its own starting constants and
     * update rule, so the suffixes differ from hashMapKeys. xi, yi and acc carry across entries,
     * so each suffix depends on the keys before it and their order.
     */
    public Map<String,String> tagMapKeys(Map<String,String> input, String keyPrefix)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711893804;
        int yi = bits ^ 0x2A6EA32C;
        Map<String,String> outMap = new LinkedHashMap<String,String>();
        if (input == null) return outMap;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String,String> entry : input.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int kCode = rawKey.hashCode();
            int h0 = acc + (seed ^ xi);
            xi += (h0 ^ kCode) - yi * yi;
            // Three rounds feed the lowest set bit of the key's hash, together with yi and seed *
            // xi, back into h0.
            for (int k = 0; k < 3; k++) {
                int h1 = h0 + (Integer.lowestOneBit(kCode) ^ yi ^ seed * xi);
                // h1 & 31 is the arithmetic shift count, so h0 becomes h1 minus a sign-filled
                // shift of itself by 0..31 bits; a shift of 0 gives h1 - h1 = 0.
                h0 = h1 - (h1 >> (h1 & 31));
            }
            if ((Integer.lowestOneBit(yi) ^ h0) < h0) {
                yi = (yi + h0) * 711 + (yi + yi);
                // Parsed as h0 ^ xi ^ (yi << (xi & 31)), because the shift binds tighter than XOR.
                h0 = h0 ^ xi ^ yi << (xi & 31);
            } else {
                xi ^= (seed | xi) ^ xi & 0x2FB;
            }
            yi ^= h0 + h0;
            acc = h0 ^ ((yi | yi) ^ yi & 0x149) + (kCode + yi) * 333;
            String keyOut = prefix + rawKey + Integer.toHexString(Integer.rotateLeft(xi, 21) ^ acc ^ yi);
            String valOut = String.valueOf(entry.getValue());
            outMap.put(keyOut, valOut);
        }
        return outMap;
    }

    /**
     * Derives one int from x and seed without looping over data. x enters through h0 and through
     * the rotation count x & 31 in h5, and h1, h4 and h5 combine into the return value.
     */
    public int mixInt(int x)  { 
        int h0 = seed ^ x;
        int swapped = Integer.reverseBytes(h0);
        int h1 = 711894200;
        int h2 = swapped ^ 0x2A6EA4B8;
        int h3 = h2 + (Integer.rotateRight(711894200, h2 & 31) - (h0 + 711894200));
        // h0 -= h0 - seed sets h0 to seed. So the first pass adds (seed ^ x) + seed to h1, and
        // each of the other three passes adds 2 * seed.
        for (int k = 0; k < 4; k++) {
            h1 += h0 + seed;
            h0 -= h0 - seed;
        }
        int[] steps = new int[2];
        int shift = h1 & 31;
        Integer.rotateLeft(h3, shift);
        // (h3 | h3) is h3, so h4 is (h3 & 0x69) ^ h3, which is h3 with the bits of 0x69 cleared.
        int h4 = h3 & 0x69 ^ (h3 | h3);
        int h5 = Integer.rotateLeft(h4, x & 31) - (seed + h4) * 185;
        steps[0] = Integer.rotateLeft(h4, shift);
        steps[1] = h4 + h4;
        // steps[0] and steps[1] each feed one round, so h5 goes through two feedback updates
        // before the final fold.
        for (int k = 0; k < 2; k++) {
            h5 += (Integer.reverseBytes(h5) ^ h4) - steps[k] * h5;
        }
        return h5 ^ (Integer.rotateLeft(h1, 4) ^ h4 - ((h5 + h1) * 7 - h4 * h1));
    }

    /**
     * Folds up to the first 16 rows and 16 columns of a possibly jagged matrix into a 64-bit
     * digest, row by row and left to right. Null rows are skipped. A null matrix leaves the
     * starting state untouched, so it hashes like an empty one. Each cell first advances xi, yi
     * and acc, then enters acc through vij * yi.
     */
    public long hashMatrix(int[][] m)  {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int xi = 711894158;
        int yi = rev ^ 0x2A6EA48E;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int vij = m[i][j];
                for (int k = 0; k < 2; k++) acc += (xi | yi) ^ xi & 0x91 ^ ((xi | xi) ^ xi & 0x42);
                yi ^= seed * yi;
                int h0 = xi ^ ((yi | yi) ^ yi & 0x2D6) - (Integer.lowestOneBit(yi) ^ yi);
                // Chooses one of two updates per cell; yi - acc wraps on overflow, so large values
                // of opposite sign can flip the comparison.
                if (yi - acc < 7) acc -= yi - h0;
                else yi += (h0 + yi) * 403;
                xi = h0 + ((Integer.bitCount(seed) ^ yi) + Integer.rotateRight(yi, yi & 31));
                int h1 = acc - vij * yi;
                acc = h1 - (xi ^ h1);
            }
        }
        // The 0xffffffffL mask zero-extends xi; without it a negative xi would sign-extend and
        // overwrite the high word in the XOR below.
        long low = xi & 0xffffffffL;
        // Shifting by 32 moves the mix into bits 32..63, so high and low occupy separate halves
        // and the XOR simply joins them.
        long high = (long) (Integer.rotateLeft(xi, 19) - yi ^ acc) << 32;
        return high ^ low;
    }

    /**
     * Distributes up to the first 32 values into 8 buckets keyed 0..7 in a TreeMap, so iteration
     * visits buckets in ascending order and only non-empty buckets appear. Each list keeps input
     * order but stores d ^ yi, a masked form, not the value itself. Which bucket a value goes to
     * depends on every value before it.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] data)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711894002;
        int yi = bits ^ 0x2A6EA3F2;
        
        Map<Integer,List<Integer>> result = new TreeMap<Integer,List<Integer>>();
        final int buckets = 8;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int ii = 0; ii < count; ii++) {
            int d = data[ii];
            
            int h0 = xi | xi;
            int pick = (xi & 0x18A ^ h0) & 3;
            if (pick != 0) {
                if (pick != 1) xi += acc + d;
                else yi += acc + yi;
            } else {
                acc = xi & 0x356 ^ h0;
            }
            int h1 = ((xi ^ Integer.rotateRight(acc, d & 31)) + yi) * 843;
            xi = h1 ^ (acc ^ seed ^ h1 - yi);
            acc = xi * xi;
            for (int k = 0; k < 2; k++) {
                int h2 = yi >> (seed & 31);
                acc = h2 ^ (yi ^ h2);
            }
            
            // Masking with 0x7FFFFFFF clears the sign bit before %, so the remainder is 0..7; a
            // mix of -1 becomes 2147483647 and goes to bucket 7.
            int idx0 = ((Integer.rotateLeft(xi, 5) + yi ^ acc) & 0x7FFFFFFF) % buckets;
            List<Integer> list = result.get(idx0);
            // Buckets are created on first use, which is why empty buckets never appear as keys.
            if (list == null) { list = new ArrayList<Integer>(); result.put(idx0, list); }
            list.add(d ^ yi);

        }
        return result;
    }

    /**
     * Counts up to the first 32 items, keyed by the trimmed text plus a hex tag 0..1f, in a map
     * ordered by first appearance. Null items count as empty text. The tag comes from state that
     * advances once per position, so the same text at different positions can get different keys
     * and be counted separately.
     */
    public Map<String,Integer> countTrimmedStrings(String[] items)  {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int xi = 711893876;
        int yi = swapped ^ 0x2A6EA374;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < len; i++) {
            String raw = items[i];
            if (raw != null) raw.hashCode();
            int h0 = yi - (xi >> (xi & 31));
            int h1 = xi ^ (h0 * acc ^ seed * xi);
            for (int k = 0; k < 3; k++) {
                h0 ^= (acc ^ h0) + (h1 + h1);
            }
            xi = h0 - h0 - (acc >>> (acc & 31));
            yi = (h0 ^ ((acc | acc) ^ acc & 0x3C1)) + (seed + xi) * 519;
            String trimmed = raw == null ? "" : raw.trim();
            int ent = Integer.rotateLeft(xi, 3) ^ acc ^ yi;
            // ent & 31 gives 0..31, printed as one or two hex digits: 5 gives "5" and 26 gives
            // "1a".
            String key = trimmed + Integer.toHexString(ent & 31);
            Integer existing = counts.get(key);
            // A key that is not yet present starts at zero, so its first occurrence stores 1.
            if (existing == null) existing = 0;
            counts.put(key, existing + 1);
        }
        return counts;
    }

    /**
     * Folds the first 64 characters into one int, reading from the last of them back to the first.
     * offset is mixed into the starting state, so the same text under different offsets gives
     * different results. Null counts as empty, and then the result comes from the starting words
     * alone.
     */
    public int foldString(String input, int offset)  {
        int xi = offset ^ seed;
        int swapped = Integer.reverseBytes(xi);
        int sum = 711893849;
        int m = swapped ^ 0x2A6EA359;
        String prefix = input == null ? "" : input;
        int len = Math.min(prefix.length(), 64);
        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            char c = prefix.charAt(j);
            int shift = c & 31;
            int r = sum ^ Integer.rotateRight(xi, shift);
            int t = r ^ ((m | r) ^ m & 0x27D);
            // (xi ^ xi) is 0, so this branch runs whenever t is non-zero, and the else branch runs
            // only when t is exactly 0.
            if ((xi ^ xi) != t) m += seed + t;
            else { xi = (xi << (xi & 31)) + (xi + t) * 773; }
            // Four values derived from xi, the character and t each subtract a rotation of m from
            // xi in the loop below; k & 31 limits each rotation to 0..31 bits.
            int[] params = { (xi + xi) * 123 , Integer.rotateLeft(xi, shift), xi + c, (t ^ xi) };
            for (int k : params) xi -= Integer.rotateRight(m, k & 31) - (k + t);
            m = (seed + xi) * 401;
            sum = t + (xi - c);
        }
        int out = Integer.rotateLeft(sum, 27) ^ xi;
        out ^= m;
        return out;
    }

    /**
     * Same contract as the other map renamers: each entry is copied into an insertion-ordered map
     * under prefix + key + hex suffix. The key's hash affects the state only through the shift in
     * the else branch. When the if branch is taken, the suffix is set by position, seed and
     * earlier keys.
     */
    public Map<String,String> labelMapKeys(Map<String,String> input, String keyPrefix)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711894228;
        int yi = bits ^ 0x2A6EA4D4;
        Map<String,String> outMap = new LinkedHashMap<String,String>();
        if (input == null) return outMap;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String,String> entry : input.entrySet()) {
            String label = String.valueOf(entry.getKey());
            int tiny = label.hashCode();
            int c1 = acc - (yi + seed);
            xi += c1 * seed + (yi + yi) * 653;
            int c2 = (yi ^ yi) - (yi & 0x1C7 ^ (yi | xi));
            int shift = c2 & 31;
            // c1 << shift is compared as a signed int, so a bit shifted into the sign position
            // makes it negative and can select the first branch.
            if (c1 << shift < c2) {
                xi -= seed + c2;
                yi = Integer.rotateRight(c2, shift) - (c1 - c1);
            } else {
                yi = c2 + (c2 * c2 - (c2 >> (tiny & 31)));
            }
            acc = c1 + xi + seed * yi;
            String outKey = prefix + label + Integer.toHexString(Integer.rotateLeft(xi, 16) ^ acc ^ yi);
            String outVal = String.valueOf(entry.getValue());
            outMap.put(outKey, outVal);
        }
        return outMap;
    }

    /**
     * Returns the greatest common divisor of two offset magnitudes, XORed with a seed-derived int
     * mix. Each magnitude is |x| + (mix & 255) + 1, between |x| + 1 and |x| + 256, so it is never
     * zero and the % in the loop never divides by zero. Widening to long before Math.abs matters:
     * the int Math.abs of Integer.MIN_VALUE stays negative, while the long one is 2147483648.
     */
    public long gcdMix(int a, int b)  {
        int r0 = a ^ b ^ seed;
        int r1 = Integer.reverseBytes(r0) ^ 0x2A6EA3F5;
        int r2 = r0 - (r1 - 711894005);
        Integer.highestOneBit(r1);
        int r3 = r1 ^ ((r2 | seed) ^ r2 & 0xD6);
        int r4 = r3 ^ seed;
        int r5 = r2 ^ r3 - a + seed * r4;
        int r6 = r4 + (Integer.bitCount(1) ^ r4 ^ r4 >>> (seed & 31));
        int r7 = r3 ^ (Integer.rotateLeft(r3, r6 & 31) ^ (Integer.highestOneBit(seed) ^ r3));
        long absA = Math.abs((long) a) + (r5 & 255) + 1L;
        long absB = Math.abs((long) b) + (r6 & 255) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (absB != 0) {
            // Example: magnitudes 12 and 18 step (12,18) -> (18,12) -> (12,6) -> (6,0), leaving 6
            // in absA.
            long rem = absA % absB;
            absA = absB;
            absB = rem;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // upper 32 bits of the divisor. Because + binds tighter than ^, this is r5 ^
        // (rotateLeft(r6, 31) + r7).
        return absA ^ (r5 ^ Integer.rotateLeft(r6, 31) + r7);
    }

    /**
     * Starts from HashUtil.mixInt(x) instead of x, XORs in the seed, runs three conditional
     * rounds, and folds the words into the result. A new HashUtil is created on each call, and the
     * result is only as repeatable as that mixInt.
     */
    public int mixReverse(int x)  {
        HashUtil util = new HashUtil();
        int b = util.mixInt(x) ^ seed;
        int swapped = Integer.reverseBytes(b);
        int a = 711894264;
        int c = swapped ^ 0x2A6EA4F8;
        int i = 3;
        // i-- > 0 runs the body with i at 3, 2 and 1 on entry, so exactly three rounds.
        while (i-- > 0) {
            if ((b ^ a) <= 17) c -= b ^ c;
            else {
                int tmp = Integer.highestOneBit(c) ^ b;
                a = Integer.rotateLeft(a, a & 31) ^ tmp;
            }
        }
        int d = c - (a + b ^ ((seed | c) ^ c & 0x183));
        // (b - b) is 0, so outx is Integer.reverse(b) ^ d.
        int outx = (Integer.reverse(b) ^ d) - (b - b);
        int e = Integer.rotateLeft(d, b & 31) ^ outx - b;
        return b ^ Integer.rotateLeft(outx, 19) - e;
    }

    /**
     * Renames keys like the other map methods. Here the key's hash picks the rotation of yi at the
     * start of each entry. xi, yi and acc persist across entries, so reordering the input changes
     * the suffixes.
     */
    public Map<String,String> saltMapKeys(Map<String,String> input, String keyPrefix)  {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int xi = 711894409;
        int yi = swapped ^ 0x2A6EA589;
        Map<String,String> outMap = new LinkedHashMap<String,String>();
        if (input == null) return outMap;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String,String> entry : input.entrySet()) {
            String keyRaw = String.valueOf(entry.getKey());
            yi += yi * xi + Integer.rotateRight(yi, keyRaw.hashCode() & 31);
            for (int k = 0; k < 2; k++) {
                // Two rounds. Each either folds a rotation of xi into acc or adds one into yi,
                // depending on whether popcount(seed) ^ yi differs from acc.
                if ((Integer.bitCount(seed) ^ yi) != acc) acc ^= seed ^ yi ^ Integer.rotateLeft(xi, acc & 31);
                else yi += Integer.rotateLeft(xi, acc & 31) - (xi ^ yi);
            }
            int rot = Integer.rotateLeft(xi, xi & 31);
            int shift = yi & 31;
            acc ^= rot ^ acc >> shift;
            int h0 = xi + (xi - xi ^ (Integer.reverseBytes(seed) ^ acc)) ^ yi;
            // Parsed as (h0 - h0) ^ (yi >>> shift), and h0 - h0 is 0, so xi becomes yi shifted
            // right unsigned by shift.
            xi = h0 - h0 ^ yi >>> shift;
            String outKey = prefix + keyRaw + Integer.toHexString(Integer.rotateLeft(xi, 14) - yi ^ acc);
            String outVal = String.valueOf(entry.getValue());
            outMap.put(outKey, outVal);
        }
        return outMap;
    }

    /**
     * Hashes the first 64 characters into one int, last character first, with offset XORed into
     * the starting word a. Null counts as empty and returns a fold of the starting words. Each
     * character goes through a two-round conditional update and then a four-round exchange between
     * c and b before the next one.
     */
    public int hashStringWithSeed(String input, int offset)  {
        int a = offset ^ seed;
        int bits = Integer.bitCount(a);
        int b = 711894481;
        int c = bits ^ 0x2A6EA5D1;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            // Parsed as b ^ ((ch | a) ^ (a & 0xB2) ^ rotateRight(a, c & 31)); the char is widened
            // to int and ORed into a.
            int acc = b ^ ((src.charAt(idx) | a) ^ a & 0xB2 ^ Integer.rotateRight(a, c & 31));
            // (acc - acc) is 0, so d is acc + (a << (a & 31)).
            int d = acc + (acc - acc + (a << (a & 31)));
            for (int k = 0; k < 2; k++) {
                if ((a ^ seed) <= a) a += ((a | seed) ^ a & 0x25F) + Integer.rotateRight(a, seed & 31);
                else a = c ^ d;
            }
            int rot = Integer.rotateLeft(a, d & 31);
            c -= (c + rot) * 257 + Integer.rotateLeft(rot, rot & 31);
            b = rot ^ (Integer.reverseBytes(a) ^ a);
            for (int k = 0; k < 4; k++) {
                int shift = b & 31;
                a += (c ^ b) + Integer.rotateRight(c, shift);
                c ^= Integer.rotateRight(b, shift);
            }
        }
        return Integer.rotateLeft(b, 10) ^ a ^ c;
    }

    /**
     * Returns one int per position for up to the first 32 positions, and null gives an empty
     * array. a, b and c advance once per position and then go through four conditional rounds;
     * res[i] combines them as rotateLeft(b, 5) ^ a ^ c.
     */
    public int[] mixArray(int[] data)  {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 711894330;
        int c = rev ^ 0x2A6EA53A;
        int len;
        if (data == null) len = 0;
        else len = Math.min(data.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            c ^= a + a ^ (b + b) * 773;
            b += a - seed;
            a += (seed + a) * 403;
            for (int j = 0; j < 4; j++) {
                // Integer.reverse(c) ^ b is compared as a signed int, so any negative value passes
                // the < 10 test.
                if ((Integer.reverse(c) ^ b) < 10) a ^= a * a ^ a * c;
                else c -= seed * c;
            }
            res[i] = Integer.rotateLeft(b, 5) ^ a ^ c;
        }
        return res;
    }

    /**
     * Emits min(64, max(0, seed2)) longs. seed2 is both the count and a term XORed into a, so zero
     * or a negative seed2 returns an empty list and 100 returns 64 values.
     */
    public List<Long> generateLongs(int seed2)  {
        int a = seed ^ seed2;
        int swapped = Integer.reverseBytes(a);
        int c = 711893759;
        int b = swapped ^ 0x2A6EA2FF;
        List<Long> outList = new ArrayList<Long>();
        int lower = Math.max(0, seed2);
        int count = Math.min(64, lower);
        for (int i = 0; i < count; i++) {
            int t = a + (c * c ^ (Integer.lowestOneBit(a) ^ a));
            c ^= (c + c) * 941 + (c ^ t);
            for (int k = 3; k >= 0; k--) {
                int sq = b * b;
                // b * b wraps like any int product, so sq can be negative and satisfy sq <= k even
                // for large b.
                if (sq <= k) {
                    b ^= t - i + sq;
                } else {
                    t = (t ^ c) - ((seed | b) ^ b & 0x32);
                }
            }
            a = t + (c >>> (t & 31));
            // The high word is built from c, b and a and shifted into bits 32..63. The mask on the
            // next line keeps c in bits 0..31, so the XOR only joins the two halves.
            long signed = (long) (Integer.rotateLeft(c, 31) - b ^ a) << 32;
            long low = c & 0xFFFFFFFFL;
            long outl = signed ^ low;
            outList.add(outl);
        }
        return outList;
    }

    /**
     * Counts up to 32 trimmed items under text + hex tag keys in first-appearance order, like
     * countTrimmedStrings. Here the item's hashCode feeds acc in the first branch, so the tag can
     * depend on the text as well as its position. Null items use hash 0 and empty text.
     */
    public Map<String,Integer> countHashedStrings(String[] items)  {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int xi = 711894057;
        int h1 = rev ^ 0x2A6EA429;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> dict = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < len; i++) {
            String src = items[i];
            int codeRaw = src == null ? 0 : src.hashCode();
            int h2 = h1 - (acc >>> (h1 & 31));
            int rot = Integer.rotateLeft(xi, acc & 31);
            // seed * h2 wraps on overflow. When the two sides are equal, acc is left unchanged and
            // this item's hash does not enter the state.
            if (seed * h2 != rot) {
                h1 = h2 ^ (h2 + acc) * 923 + (rot >>> (h2 & 31));
                acc ^= (h1 ^ rot) - ((codeRaw | rot) ^ rot & 0x3D7);
            }
            else h1 = rot * h2 + (h2 ^ rot);
            xi = rot + (h1 + rot) * 405;
            String trimmed = src == null ? "" : src.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(xi, 4) ^ acc ^ h1) & 31);
            Integer cur = dict.get(key);
            if (cur == null) cur = 0;
            dict.put(key, cur + 1);
        }
        return dict;
    }

    /**
     * Mixes two ints and the seed into one int through one branch and two conditional rounds.
     */
    public int mixPairLoop(int a, int b)  {
        int h = b ^ a ^ seed;
        int t = Integer.bitCount(h) ^ 0x2A6EA627;
        // h - (h - a) cancels with wraparound to a, so v equals a; for example h = 7 and a = 3
        // give 7 - 4 = 3.
        int v = h - (h - a);
        int acc = (0x2A6EA627 ^ (v ^ a ^ (Integer.lowestOneBit(a) ^ v))) + (v - t ^ v << (t & 31));
        int acc2;
        // v - v is 0, so the test is !(0 > v). The first branch runs when v, that is a, is zero or
        // positive; the else branch runs only for negative a.
        if (!(v - v > v)) { acc2 = seed * v; } 
        else {
            acc2 = t + (v * a + (t + a) * 917);
            acc ^= Integer.rotateLeft(acc2, v & 31) - ((acc | a) ^ acc & 0x167);
        }
        for (int i = 0; i < 2; i++) {
            // acc << (v & 31) equals acc when the shift count is 0, among other cases, and those
            // cases send the round to the v update.
            if (acc << (v & 31) != acc) acc2 += (acc | a) ^ acc & 0x5B;
            else v -= v * acc;
        }
        return Integer.rotateLeft(acc, 28) + acc2 ^ v;
    }

    /**
     * Scans up to the first 32 elements and returns the last index whose derived value equals
     * target, or -1. It never stops early, because each element advances the state used for later
     * ones. Each comparison is against a mix of the element, its predecessors, target and seed,
     * not the raw element, so an array that contains target does not by itself produce a match.
     */
    public int findIndexOf(int[] data, int target)  {
        int a0 = seed ^ target;
        int rev = Integer.reverse(a0);
        int a2 = 711893726;
        int a1 = rev ^ 0x2A6EA2DE;
        int n;
        if (data == null) n = 0;
        else n = Math.min(data.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = a0 ^ (a0 - a2 ^ (Integer.lowestOneBit(a2) ^ a1));
            int shift = v & 31;
            a2 += Integer.rotateLeft(a1, shift) - Integer.rotateLeft(a1, t & 31);
            int a3 = a1 ^ (t + a2 ^ t + a1);
            for (int k = 0; k < 2; k++) {
                int rr = Integer.rotateRight(a2, shift);
                t = rr - ((a3 | seed) ^ a3 & 0x246);
                a3 += Integer.rotateLeft(a2, seed & 31) - (Integer.highestOneBit(seed) ^ a2);
            }
            a0 = t - (v ^ a2);
            a1 = a3 ^ a0 - a0 - Integer.rotateRight(a0, a0 & 31);
            int res = Integer.rotateLeft(a2, 23) - a1 ^ a0;
            // A later match overwrites an earlier one, which is why the last matching index is
            // returned.
            if (res == target) foundIdx = i;
        }
        return foundIdx;
    }

    /**
     * Counts up to 32 trimmed items under text + hex tag keys, in first-appearance order. g and
     * acc fold in the item's hashCode and carry over, so the tag depends on this item and all
     * earlier ones. Null counts as empty text with hash 0.
     */
    public Map<String,Integer> countPlainStrings(String[] items)  {
        int acc = seed;
        Integer.reverseBytes(acc);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> dict = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < len; i++) {
            String src = items[i];
            int codeRaw = src == null ? 0 : src.hashCode();
            acc += Integer.reverseBytes(711894119) ^ acc;
            Integer.lowestOneBit(711894119);
            int g = 711894018 + (codeRaw + acc) * 577;
            Integer.reverseBytes(acc);
            // Two rounds feed g and the lowest set bit of acc back into acc.
            for (int t = 0; t < 2; t++) {
                acc -= g - acc + (Integer.lowestOneBit(acc) ^ g);
            }
            
            String trimmed = src == null ? "" : src.trim();
            int ent = Integer.rotateLeft(711894119, 16) + g ^ acc;
            String key = trimmed + Integer.toHexString(ent & 31);
            Integer cur = dict.get(key);
            if (cur == null) cur = 0;
            dict.put(key, cur + 1);
        }
        return dict;
    }

    /**
     * Mixes two ints and the seed into one int without a loop. The low bits of h choose the switch
     * formula for term, and the return folds h, a, term and a rotation of h ^ term.
     */
    public int mixPair(int a, int b)  {
        int h = b ^ a ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x2A6EA5BB;
        int c = h + h;
        int modi = c & 3;
        int term;
        switch (modi) {
            case 0: term = (t + 711894459) * 265 + (h - t); break;
            case 1: term = t + h * 711894459; break;
            default: term = t ^ (seed ^ 0x2A6EA5BB) - h * a; break;
        }
        term ^= Integer.highestOneBit(711894459) ^ h;
        // Because + binds tighter than ^ and & binds tighter than ^, this is (a + h) ^ ((h | h) ^
        // (h & 0x3AB)) ^ term ^ (h ^ rotateLeft(...)).
        return a + h ^ ((h | h) ^ h & 0x3AB) ^ term ^ (h ^ Integer.rotateLeft(0x2A6EA5BB ^ (h ^ term), 28));
    }

    /**
     * Splits the first 64 characters into pieces, walking from the last of them to the first. Each
     * piece and the list order are reversed, so joining the pieces gives that prefix backwards;
     * "abc" could come back as ["cb", "a"]. Null is empty and gives an empty array.
     */
    public String[] splitByMix(String input)  {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 711893937;
        int d = bits ^ 0x2A6EA3B1;
        String sig = input == null ? "" : input;
        int lim = Math.min(sig.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int p = 0; p < lim; p++) {
            int idx = lim - 1 - p;
            char ch = sig.charAt(idx);
            int c = d + (Integer.rotateRight(d, b & 31) + ((a | a) ^ a & 0x255));
            int rep = 3;
            // rep-- > 0 runs three rounds, with rep seen as 2, 1 and 0 inside the body.
            for (; rep-- > 0; ) {
                if (a - rep >= c) b ^= (a >>> (b & 31)) - (Integer.reverse(c) ^ b);
                else c -= (c >> (c & 31)) + Integer.rotateRight(a, rep & 31);
            }
            int t = b + ((c + b) * 125 ^ (b + a) * 361);
            for (int k = 0; k < 2; k++) t ^= Integer.highestOneBit(seed);
            b = (t - t ^ t * seed) - ((c ^ a) - (a + ch) * 73);
            d = c + (b * seed + (seed + c) * 7);
            buf.append(ch);
            int combo = Integer.rotateLeft(b, 30) ^ a ^ d;
            // Ends a piece when bits 1 and 2 of combo are both clear, that is, when its low three
            // bits are 0 or 1.
            if ((combo & 6) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        // toArray with a presized array returns the pieces in list order.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Buckets up to 32 values into 16 buckets keyed 0..15, in ascending TreeMap order. Within a
     * bucket it stores v ^ h1 in input order. Null gives an empty map.
     */
    public Map<Integer,List<Integer>> groupIntsByMod(int[] data)  {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int h0 = 711893954;
        int h1 = swapped ^ 0x2A6EA3C2;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer,List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int shift = v & 31;
            int h2 = h1 ^ ((h1 + acc) * 587 ^ Integer.rotateRight(h0, shift));
            acc -= Integer.highestOneBit(h2) ^ h2;
            int h3 = h2 - ((h2 << (acc & 31)) - (Integer.reverseBytes(h0) ^ h0));
            h1 = h3 - (h3 << shift);
            // pick mixes only seed and h0, so the state, not the current value, chooses which of
            // the three updates below runs.
            int pick = (Integer.reverseBytes(seed) ^ h0) & 3;
            if (pick == 0) acc -= h0 + acc + h0 * v;
            else if (pick == 1) h1 -= acc * acc ^ (Integer.reverseBytes(h1) ^ acc);
            else h0 ^= h0 - seed;
            h0 += h1 + h1;
            // The sign bit is cleared before % 16, so the bucket is 0..15; 0x80000011 masks to
            // 0x11 = 17 and goes to bucket 1.
            int bucket = ((Integer.rotateLeft(h0, 16) - h1 ^ acc) & 0x7FFFFFFF) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); groups.put(bucket, list); }
            list.add(v ^ h1);
        }
        return groups;
    }

    /**
     * Emits min(64, max(0, count)) longs. count also enters acc, so the starting state depends on
     * it. Each long puts the 32-bit mix (rotateLeft(h1, 20) + h2) ^ acc in the high word and the
     * zero-extended h1 in the low word.
     */
    public List<Long> generateLongList(int count )  {
        int acc = seed ^ count;
        int swapped = Integer.reverseBytes(acc);
        int h1 = 711894113;
        int h2 = swapped ^ 0x2A6EA461;
        
        List<Long> outList = new ArrayList<Long>();
        int lower = Math.max(0, count);
        int limit = Math.min(64, lower);
        
        for (int i = 0; i < limit; i++) {        
            int h3;
            // Compared as signed ints; which branch runs depends on seed and the current h2.
            if ((Integer.reverseBytes(seed) ^ h2) > h2) {
                h1 ^= acc + h1 + (h1 + h1) * 525;
                h3 = acc - ((acc | h1) ^ acc & 0x2B ^ (Integer.lowestOneBit(acc) ^ h2));
            } else {
                h3 = acc ^ (h1 * acc ^ acc - i);
            }
            int[] steps = new int[3];
            int h4 = h1 ^ h3 * h3;
            steps[0] = Integer.lowestOneBit(seed) ^ h2;
            steps[1] = h2 * h4;
            steps[2] = (h4 | h2) ^ h4 & 0x7B;
            // (h4 ^ h4) is 0, so each round XORs steps[k] + h4 into h3.
            for (int k = 0; k < 3; k++) {
                h3 ^= steps[k] + h4 - (h4 ^ h4);
            }
            acc = h3 + ((h2 ^ h2) - (Integer.reverseBytes(h4) ^ h4));
            int h5 = h4 + (seed + h2 + (h4 + h2));
            h1 = h5 - h5;
            long lo = (h1 & 4294967295L);
            long hi = (long)(Integer.rotateLeft(h1, 20) + h2 ^ acc) << 32;
            outList.add(hi ^ lo);
        }
        
        return outList;
    }

    /**
     * Like gcdMix, returns the gcd of two offset magnitudes XORed with a seed mix. The offsets
     * here are (r0 & 255) + 1 and (r2 & 255) + 1, read after the pick branch may have changed r0
     * or r2. Both magnitudes are at least 1, so the remainder loop cannot divide by zero.
     */
    public long gcdBlend(int a, int b)  {
        int r0 = a ^ b ^ seed;
        int r1 = (Integer.reverse(r0) ^ 0x2A6EA3A3) + ((0x2A6EA3A3 | r0) ^ 0x380);
        int r2 = 711893923 - (r0 ^ seed);
        int r3 = r0 * r2;
        int r4 = r1 * r1 - (711893923 >>> (r0 & 31)) + r3;
        // pick is 0..3. A value of 0 adjusts r2, 1 adjusts r4, and 2 or 3 adjusts r0; each of
        // these reaches either the offsets or the final mix.
        int pick = ((r0 | r4) ^ r0 & 0x1C3) & 3;
        if (pick != 0) {
            if (pick != 1) r0 -= r4 - seed;
            else r4 ^= r3;
        } else {
            r2 ^= Integer.lowestOneBit(seed) ^ r2;
        }
        int r5 = (r4 ^ Integer.rotateRight(r4, r4 & 31) - (r4 - seed)) - (r0 + a) * 731;
        long absA = Math.abs((long) a) + (r0 & 255) + 1L;
        long absB = Math.abs((long) b) + (r2 & 255) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (absB != 0) {
            long rem = absA % absB;
            absA = absB;
            absB = rem;
        }
        return absA ^ (r0 ^ Integer.rotateLeft(r2, 1) + r5);
    }

    /**
     * Splits the first 64 characters, in their original order, into a list whose pieces join back
     * to that prefix. Cuts test the two low bits (& 3) of the mix, not bits 1 and 2 as in
     * splitChunks. Null or empty input gives an empty list.
     */
    public List<String> splitToList(String input)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711893949;
        int yi = bits ^ 0x2A6EA3BD;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // Once acc exceeds 1, it is incremented and multiplied by 441 with wraparound, so it
            // can fall back to 1 or below and return to the first branch.
            if (acc <= 1) {
                xi = acc - yi;
            } else {
                acc++;
                acc *= 441;
            }
            // A single statement over two lines: yi loses three terms built from xi, the character
            // and acc.
            yi = yi - (((xi | ch) ^ xi & 0xD5) - Integer.rotateLeft(yi, ch & 31))
                    - ((acc >> (acc & 31)) - acc * ch) - acc * xi;
            acc ^= Integer.rotateRight(acc, yi & 31) - (acc - acc);
            buf.append(ch);
            // The test reads the low two bits of (rotateLeft(xi, 6) - yi) ^ acc; a mix of 12 ends
            // a piece, and 13 does not.
            if (((Integer.rotateLeft(xi, 6) - yi ^ acc) & 3) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Returns each of the first 32 values multiplied by a derived scale of 1..128 and divided by
     * |h1| + 1, which is at least 1. NaN stays NaN and infinities stay infinite. The factors come
     * from state that advances once per position, not from the values.
     */
    public double[] scaleDoubles(double[] values)  {
        int a0 = seed;
        int bits = Integer.bitCount(a0);
        int h2 = 711894116;
        int h1 = bits ^ 0x2A6EA464;
        int len;
        if (values == null) len = 0;
        else len = Math.min(values.length, 32);
        double[] outs = new double[len];
        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(values[idx]);
            int t = h1 - (((h2 | a0) ^ h2 & 0x15) - Integer.rotateLeft(a0, a0 & 31));
            // The two low bits of a seed-dependent rotation of h2 select one of the four switch
            // arms.
            int where = Integer.rotateLeft(h2, seed & 31) & 3;
            switch (where) {
                case 0: a0 = (a0 ^ a0) + (h2 ^ t); break;
                case 1: t = h2 >>> (h2 & 31); break;
                case 2: h2 = (seed | t) ^ t & 0x3A6; break;
                default: a0 -= a0 + t ^ h2 >>> (h2 & 31); break;
            }
            a0 += a0 ^ a0;
            h2 -= a0 - seed ^ a0 + h2;
            h1 = t + (((a0 | h2) ^ a0 & 0x4C) + ((seed | a0) ^ a0 & 0x198)) + (Integer.lowestOneBit(h2) ^ a0);
            double value = values[idx];
            // & 0x7F keeps 0..127 and + 1.0 shifts that to 1..128, so scale is never zero.
            // Precedence gives ((rotateLeft(h2, 11) + h1) ^ a0) & 0x7F.
            double scale = ((Integer.rotateLeft(h2, 11) + h1 ^ a0) & 0x7F) + 1.0;
            // Casting to double before Math.abs avoids the int overflow at Integer.MIN_VALUE, so
            // denom is between 1.0 and 2147483649.0.
            double denom = Math.abs((double) h1) + 1.0;
            // Example: value 10.0, scale 3.0 and h1 = -4 give 10.0 * 3.0 / 5.0 = 6.0.
            outs[idx] = value * scale / denom;
        }
        return outs;
    }

    /**
     * Digests up to 16 by 16 cells like hashMatrix, but reads each row right to left within its
     * first 16 columns. Rows are taken top to bottom, and null rows are skipped.
     */
    public long hashMatrixReversed(int[][] m)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711894289;
        int yi = bits ^ 0x2A6EA511;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j runs from cols - 1 down to 0. With a 20-element row, cols is 16, so
                // indices 15..0 are read and elements 16..19 are not.
                int vij = m[i][cols - 1 - j];
                for (int k = 0; k < 3; k++) {
                    if (acc >>> (xi & 31) <= k) acc -= xi - xi;
                    else yi += yi + k;
                }
                yi ^= Integer.highestOneBit(seed) ^ acc ^ (Integer.bitCount(yi) ^ yi);
                xi -= Integer.reverseBytes(vij) ^ xi;
                // vij multiplies the running value, so a zero cell removes that product and leaves
                // acc equal to seed * xi for this step.
                acc = ((acc ^ acc - yi) - ((yi | seed) ^ yi & 0x3C5)) * vij ^ seed * xi;
            }
        }
        long low = xi & 0xffffffffL;
        long high = (long) (Integer.rotateLeft(xi, 24) - yi ^ acc) << 32;
        return high ^ low;
    }

    /**
     * Combines two ints and the seed into one int with a single comparison. When h exceeds
     * rotateLeft(711894227, 1), the rotated operand folds in t and h; otherwise it uses a shifted
     * constant. The rotated value is then XORed with t and h.
     */
    public int blendPair(int a, int b)  {
        int h = Integer.reverseBytes(b ^ a ^ seed) ^ 0x2A6EA4D3;
        Integer.highestOneBit(a);
        int t = (Integer.lowestOneBit(a) ^ 0x2A6EA4D3) - Integer.rotateRight(711894227, 19);
        return t ^ Integer.rotateLeft(Integer.rotateLeft(711894227, 1) < h
                ? 711894227 + (Integer.rotateRight(t, seed & 31) + ((h | 0x2A6EA4D3) ^ h & 0x26F))
                : 711894227 - (711894227 >> (h & 31)), 9) ^ h;
    }

    /**
     * Splits the first 64 characters, taken last to first, into a list of pieces, so joining the
     * pieces gives that prefix reversed. Null or empty input gives an empty list.
     */
    public List<String> splitReversedToList(String input)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711894678;
        int yi = bits ^ 0x2A6EA696;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int rep = 2;
            // The do-while body runs twice, with rep 2 and then 1, so yi is shifted right unsigned
            // by 2 and then by 1.
            do {
                xi ^= acc - yi ^ ((seed | yi) ^ yi & 0x3B5);
                acc += (yi >>> (rep & 31)) - ((acc | xi) ^ acc & 0x1E3);
            } while (--rep > 0);
            int t = (acc | xi) ^ xi & 0x27B;
            // yi += t - yi leaves yi equal to t, with wraparound.
            yi += t - yi;
            // Integer.reverse moves the char's 16 bits into bits 16..31 before they meet xi.
            acc = t ^ (Integer.reverse(ch) ^ xi);
            buf.append(ch);
            if (((Integer.rotateLeft(xi, 15) + yi ^ acc) & 6) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Counts up to 32 trimmed items under text + hex tag keys in first-appearance order. The
     * item's hash picks the shift that chooses the branch and is multiplied into acc, so the tag
     * depends on the text and on earlier items. Null counts as empty text with hash 0.
     */
    public Map<String,Integer> countMixedStrings(String[] items)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711894432;
        int yi = bits ^ 0x2A6EA5A0;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> dict = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < len; i++) {
            String src = items[i];
            int codeRaw;
            if (src == null) codeRaw = 0;
            else codeRaw = src.hashCode();
            int t = yi ^ ((acc | seed) ^ acc & 0x3BA);
            int shift = codeRaw & 31;
            // shift comes from the item's hash, so the text decides which branch runs.
            if (t << shift != acc) {
                acc ^= Integer.rotateRight(xi, seed & 31) ^ Integer.rotateRight(acc, seed & 31);
                t -= (xi + t) * 563;
            } else {
                Integer.rotateRight(acc, seed & 31);
            }
            Integer.bitCount(seed);
            xi = t ^ t;
            yi = t + (Integer.rotateRight(acc, acc & 31) - (xi << shift));
            // codeRaw * yi folds the item's hash into acc, which then shapes the tag and the next
            // item's state.
            acc ^= codeRaw * yi;
            String trimmed = src == null ? "" : src.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(xi, 4) ^ acc ^ yi) & 31);
            Integer cur = dict.get(key);
            if (cur == null) cur = 0;
            dict.put(key, cur + 1);
        }
        return dict;
    }

    /**
     * Buckets up to the first 32 values into buckets 0..9 of a TreeMap, reading them from the last
     * of those values back to the first. Each list stores v ^ yi in that reversed reading order.
     */
    public Map<Integer,List<Integer>> groupReversedByMod(int[] data)  {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int xi = 711893922;
        int yi = swapped ^ 0x2A6EA3A2;
        int len;
        if (data == null) len = 0;
        else len = Math.min(data.length, 32);
        Map<Integer,List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            int shift = v & 31;
            // Shifts bind tighter than &, so this is (xi << shift) & 3. Whenever shift is 2 or
            // more, the low two bits are zero and the first arm runs.
            int pick = xi << shift & 3;
            if (pick == 0) xi ^= yi + v - Integer.rotateLeft(xi, xi & 31);
            else if (pick == 1) acc = seed * acc - (acc >>> shift);
            else xi ^= (acc + xi) * 837;
            xi ^= acc;
            yi -= (yi + acc) * 209;
            acc += yi - seed;
            // The sign bit is cleared before % 10, so buckets are 0..9; 0x7FFFFFFF % 10 is 7.
            int bucket = ((Integer.rotateLeft(xi, 8) ^ acc ^ yi) & 0x7FFFFFFF) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); groups.put(bucket, list); }
            list.add(v ^ yi);
        }
        return groups;
    }

    /**
     * Renames keys like the other map methods. For each entry, two bits of a rotated xi choose one
     * of three updates, the key's reversed hash is then mixed into acc, and the suffix reads all
     * three words.
     */
    public Map<String,String> rekeyMap(Map<String,String> input, String keyPrefix)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711894544;
        int yi = bits ^ 0x2A6EA610;
        Map<String,String> outMap = new LinkedHashMap<String,String>();
        if (input == null) return outMap;
        String pre = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String,String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int idx = key.hashCode();
            int m = Integer.rotateLeft(xi, acc & 31) & 3;
            // m is 0..3; the default arm covers both 2 and 3.
            switch (m) {
                case 0: yi ^= (xi + xi) * 327; break;
                case 1: yi = Integer.bitCount(xi) ^ xi; break;
                default: xi = acc ^ yi; break;
            }
            xi = Integer.rotateLeft(xi ^ Integer.rotateLeft(acc, yi & 31), seed & 31);
            // Integer.reverse moves the low hash bits to the top; a hash of 1 becomes 0x80000000.
            int t = acc + (Integer.reverse(idx) ^ acc);
            acc = t - (t + t + (yi + xi));
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(xi, 9) ^ acc ^ yi);
            String valStr = String.valueOf(entry.getValue());
            outMap.put(newKey, valStr);
        }
        return outMap;
    }

    /**
     * Combines two ints and the seed into one int. u comes from h by one of two formulas, v and w
     * come from u and t, and z comes from a. Two bits of v ^ z pick the last adjustment before the
     * fold.
     */
    public int combinePair(int a, int b)  {
        int h = b ^ a ^ seed;
        int t = Integer.bitCount(h) ^ 0x2A6EA659;
        int u;
        // The else arm runs only when a ^ b ^ seed is exactly 711894104.
        if (711894104 != h) u = h - (711894617 - t);
        else u = h ^ 0x2A6EA418;
        int v = t - (711894081 + (u + t) * 539);
        int w = u + Integer.rotateRight(u, u & 31);
        int z = a * 711894617 ^ 0x2A6EA659;
        int pick = (v ^ z) & 3;
        if (pick != 0) z -= pick != 1 ? v ^ v : seed * z;
        else v += (z ^ w) - (z + w) * 349;
        return Integer.rotateLeft(z, 7) - v ^ w;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, working from the
     * last back to the first, so output position i matches input position len - 1 - i. Null or
     * empty input gives "". Each output char is a 6-bit value plus 32, so it lies between ' ' (32)
     * and '_' (95).
     */
    public String scrambleString(String input)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711894258;
        int yi = bits ^ 0x2A6EA4F2;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            char ch = text.charAt(j);
            xi = (xi ^ (yi ^ acc)) + ((yi | seed) ^ yi & 0x26A);
            acc -= ((xi | yi) ^ xi & 0x26) + (xi + ch) * 331;
            int rep = acc + yi;
            // rep * 993 wraps, and & 3 keeps 0..3 for the four switch arms.
            int modi = rep * 993 & 3;
            switch (modi) {
                case 0: acc = ((ch | yi) ^ yi & 0x225) + (acc ^ Integer.bitCount(seed)); break;
                case 1: xi ^= seed + yi; break;
                case 2: yi = (yi & 0x6B ^ (yi | acc)) + rep * 407; break;
                default: yi -= acc << (ch & 31); break;
            }
            // Example: a mix whose low six bits are 33 gives (char) 65, which is 'A'.
            char outCh = (char) (((Integer.rotateLeft(xi, 19) ^ acc ^ yi) & 63) + 32);
            output.append(outCh);
        }
        return output.toString();
    }

    /**
     * Renames keys like the other map methods. The key's hash enters t, acc and yi directly, and
     * all three words carry across entries, so suffixes depend on the key and on everything before
     * it.
     */
    public Map<String,String> suffixMapKeys(Map<String,String> input, String keyPrefix)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711893897;
        int yi = bits ^ 0x2A6EA389;
        Map<String,String> outMap = new LinkedHashMap<String,String>();
        if (input == null) return outMap;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String,String> entry : input.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int kCode = rawKey.hashCode();
            int t = yi ^ (yi + kCode) * 961;
            // acc - xi != acc is false only when xi is 0, so the else arm runs only while xi is 0.
            if (acc - xi != acc) {
                t ^= Integer.rotateLeft(t, t & 31) ^ acc - kCode;
                acc += acc ^ t;
            } else {
                xi -= Integer.rotateRight(t, xi & 31);
            }
            acc -= xi ^ kCode;
            xi += (xi | acc) ^ xi & 0x40;
            int u = t - (t - seed + (Integer.highestOneBit(seed) ^ acc));
            yi = u + (((seed | u) ^ u & 0x86) + (acc - kCode));
            String keyOut = prefix + rawKey + Integer.toHexString(Integer.rotateLeft(xi, 19) ^ acc ^ yi);
            String valOut = String.valueOf(entry.getValue());
            outMap.put(keyOut, valOut);
        }
        return outMap;
    }

    /**
     * Derives one int from x and the seed: three rounds of b - (b ^ x), then a branch on whether a
     * masked value is below 9, then a fold of x, f, b and e.
     */
    public int mixSingle(int x)  {
        int a = seed ^ x;
        int b = 0x2A6EA514 ^ Integer.reverse(a);
        for (int k = 0; k < 3; k++) {
            int t = b - (b ^ x);
            b = t + (t - t);
        }
        int c = 711893614;
        int d;
        // Compared as a signed int, so any negative ((b | x) ^ (b & 0x3A5)) takes the first arm,
        // as does 0..8.
        if (((b | x) ^ b & 0x3A5) < 9) {
            d = a ^ ((a | seed) ^ a & 0x28D) - (711893614 - seed);
            c = 711893614 - b * b;
        } else {
            d = a >>> (b & 31);
        }
        // d + x - (d ^ x) equals 2 * (d & x), because d + x = (d ^ x) + 2 * (d & x); d = 6 and x =
        // 3 give 9 - 5 = 4 = 2 * 2.
        int e = d + x - (d ^ x);
        int f = (c | b) ^ c & 0x307;
        return x + f ^ b ^ (Integer.rotateLeft(f, 28) ^ e);
    }

    /**
     * Digests up to the first 32 longs into a 64-bit value. Each long is folded to 32 bits the way
     * Long.hashCode does it, as (int) (l ^ (l >>> 32)), before mixing; 0x100000002L folds to 1 ^ 2
     * = 3. The result joins a 32-bit high mix with xi zero-extended into the low word.
     */
    public long hashLongs(long[] values)  {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int xi = 711894284;
        int yi = rev ^ 0x2A6EA50C;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long l = values[i];
            int t = (((int) (l ^ l >>> 32) | xi) ^ xi & 0x44) - acc * acc;
            for (int k = 0; k < 4; k++) {
                int u = t - ((xi + xi) * 957 ^ t + xi);
                t = u - (u - acc);
            }
            xi ^= xi + acc;
            yi = t ^ (seed ^ t ^ xi >>> (seed & 31));
        }
        long low = xi & 0xffffffffL;
        long high = (long) (Integer.rotateLeft(xi, 26) - yi ^ acc) << 32;
        return high ^ low;
    }

    /**
     * Combines two ints and the seed into one int. a & 31 sets the shift tested in the first
     * branch, and a do-while then applies three conditional updates to t or v before the fold.
     */
    public int scramblePair(int a, int b)  {
        int h = b ^ a ^ seed;
        int t = (Integer.reverseBytes(h) ^ 0x2A6EA3DB ^ h + a + (Integer.bitCount(h) ^ 0x2A6EA3DB))
                + (h + 711893979) * 135;
        int shift = a & 31;
        int u;
        if (t << shift < h) {
            u = h ^ (t + 711893979 ^ seed + t);
            t ^= Integer.rotateRight(u, 27) - a * u;
        } else {
            u = h - (h >>> shift);
        }
        int v = u >> (u & 31) ^ u ^ Integer.reverse(711893979) ^ 0x54DD47B6;
        int rep = 3;
        // The body runs three times, with rep at 3, 2 and 1 when each pass starts.
        do {
            if ((Integer.reverseBytes(t) ^ v) > 10) t += seed + 5 - 5 * v;
            else v -= seed * t - ((t | 5) ^ t & 0xC4);
        } while (--rep > 0);
        // Integer.rotateLeft(5, 3) is 40, and + binds tighter than ^, so the result is v ^ (40 +
        // t).
        return v ^ Integer.rotateLeft(5, 3) + t;
    }

    /**
     * Combines two ints and the seed into one int. t comes from a rotation of a constant by h & 31
     * minus (h - constant), and u, v and w then chain into the fold.
     */
    public int foldPair(int a, int b)  {
        int h = b ^ a ^ seed;
        int t = Integer.reverse(h) ^ 0x2A6EA4BC;
        for (int k = 0; k < 2; k++) {
            t = Integer.rotateRight(711894204, h & 31) - (h - 711894204);
        }
        int u = t ^ (h >>> (seed & 31)) - ((seed | t) ^ t & 0x27A);
        int v = Integer.bitCount(a) ^ 0x2A6EA4BC ^ h + h;
        int shift = u & 31;
        // - binds tighter than ^, so w is h ^ ((v << shift) - (h << shift)).
        int w = h ^ (v << shift) - (h << shift);
        u = (u ^ (v - w ^ (u + w) * 149)) - (Integer.rotateRight(w, w & 31) ^ (v + v) * 713);
        // Parsed as (rotateLeft(v, 16) - u) ^ w.
        return Integer.rotateLeft(v, 16) - u ^ w;
    }

    /**
     * Counts up to 32 trimmed items under text + hex tag keys in first-appearance order. xi keeps
     * its starting value and acc advances once per position, so the tag depends on position and
     * seed.
     */
    public Map<String,Integer> countRotatedStrings(String[] items)  {
        int acc = seed;
        int xi = 0x2A6EA466 ^ Integer.reverseBytes(acc);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> dict = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < len; i++) {
            String src = items[i];
            Integer.rotateRight(xi, (src == null ? 0 : src.hashCode()) & 31);
            int[] steps = new int[2];
            int t = xi - seed;
            int shift = xi & 31;
            int u = t + ((t ^ t) - Integer.rotateRight(acc, shift));
            steps[0] = xi + acc;
            steps[1] = acc - u;
            for (int k = 0; k < 2; k++) {
                // Adds xi + acc and then acc - u to acc; both were computed from acc before either
                // addition.
                acc += steps[k];
            }
            String trimmed = src == null ? "" : src.trim();
            // The tag mix is rotateLeft(u ^ ((xi << shift) + (acc << shift)), 22) ^ acc ^ xi,
            // limited to 0..31 by & 31.
            String key = trimmed
                    + Integer.toHexString((Integer.rotateLeft(u ^ (xi << shift) + (acc << shift), 22) ^ acc ^ xi) & 31);
            Integer cur = dict.get(key);
            if (cur == null) cur = 0;
            dict.put(key, cur + 1);
        }
        return dict;
    }

    /**
     * Emits min(64, max(0, count)) longs, with count also seeding h0. Each step updates h1 from a
     * three-round rotation of t, then updates h0 and h2. It packs rotateLeft(h1, 26) ^ h0 ^ h2
     * above h1 zero-extended in the low word.
     */
    public List<Long> buildLongList(int count)  {
        int h0 = seed ^ count;
        int bits = Integer.bitCount(h0);
        int h1 = 711893959;
        int h2 = bits ^ 0x2A6EA3C7;
        List<Long> outList = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // The position i enters through (h1 + i) * 877, which is then XORed with h1.
            int t = h1 ^ (h1 + i) * 877;
            Integer.rotateLeft(t, t & 31);
            for (int k = 0; k < 3; k++) {
                t = Integer.rotateRight(t, t & 31) ^ (h2 ^ t);
            }
            h1 = t + (t * t - (Integer.highestOneBit(seed) ^ h2));
            for (int k = 0; k < 3; k++) {
                int u = h0 ^ h1 >> (seed & 31);
                h0 = u + (((h1 | h1) ^ h1 & 0x351) + Integer.rotateLeft(u, u & 31));
            }
            h2 ^= (h2 | h1) ^ h2 & 0x146 ^ (h1 + h2) * 549;
            h0 ^= h0 - i + (h1 - seed);
            long lo = h1 & 0xffffffffL;
            long hi = (long) (Integer.rotateLeft(h1, 26) ^ h0 ^ h2) << 32;
            outList.add(hi ^ lo);
        }
        return outList;
    }

    /**
     * Returns one derived byte for each of the first 32 input bytes, and null gives an empty
     * array. mask ^ seed forms m, and each output keeps only the low 8 bits of (rotateLeft(a2, 31)
     * + a0) ^ m.
     */
    public byte[] xorBytes(byte[] data, int mask)  {
        int m = mask ^ seed;
        int bits = Integer.bitCount(m);
        int a2 = 711894710;
        int a0 = bits ^ 0x2A6EA6B6;
        int len;
        if (data == null) len = 0;
        else len = Math.min(data.length, 32);
        byte[] result = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte v = data[idx];
            int t = a0 - m ^ (Integer.bitCount(m) ^ m);
            int u = a2 - (t + m) * 171;
            for (int k = 0; k < 3; k++) {
                u ^= t + u - (u + m);
            }
            int w = u - (t ^ u ^ m - u);
            a0 = t - (m + seed) * 765;
            a2 = w - (w - w);
            // The two low bits select the switch arm; byte v is sign-extended when used in a shift
            // count, but v & 31 still stays 0..31.
            int where = ((seed | a0) ^ a0 & 0x3CC) & 3;
            switch (where) {
                case 0: a0 -= (m << (a0 & 31)) + (a2 + a2); break;
                case 1: a0 += m ^ a0; break;
                case 2: a2 -= a2 >>> (v & 31); break;
                case 3: a0 = a2 + m; break;
                default: m ^= v ^ a0 ^ a2 - a0; break;
            }
            // The (byte) cast keeps bits 0..7, so 0x1FF becomes (byte) 0xFF, which is -1.
            result[idx] = (byte) (Integer.rotateLeft(a2, 31) + a0 ^ m);
        }
        return result;
    }

    /**
     * Like findIndexOf, scans up to 32 elements and returns the last index where (rotateLeft(a2,
     * 20) - b) ^ a equals target, or -1. target also seeds a, so the same data can match at
     * different indexes for different targets.
     */
    public int findIndexSeeded(int[] data, int target)  {
        int a = seed ^ target;
        int swapped = Integer.reverseBytes(a);
        int a2 = 711893886;
        int b = swapped ^ 0x2A6EA37E;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            
            for (int k = 0; k < 4; k++) {
                a2 -= Integer.rotateRight(b, a2 & 31) - Integer.rotateLeft(b, a & 31);
                b -= a2 + a;
            }
            Integer.rotateLeft(a2, seed & 31);
            int t = b ^ a2;
            int xi = t ^ (Integer.highestOneBit(a2) ^ a2) - (t - b);
            // The current value enters only here, through a, which then feeds the next element's
            // rounds.
            a = xi - (a2 - xi + (v + b));
            int res = Integer.rotateLeft(a2, 20) - b ^ a;
            if (res == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns one derived byte for each of the first 32 input bytes. a1 and a3 carry across bytes,
     * and each output is the low 8 bits of rotateLeft(a1, 11) ^ m ^ a3.
     */
    public byte[] mixBytes(byte[] data, int mask)  {
        int m = mask ^ seed;
        int a0 = Integer.reverseBytes(m);
        int a1 = 711894115;
        int a3 = a0 ^ 0x2A6EA463;
        
        int len;
        if (data == null) len = 0;
        else len = Math.min(data.length, 32);
        byte[] result = new byte[len];
        
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            Integer.rotateLeft(a3, m & 31);
            int t = (seed + a1) * 391 ^ ((a1 | seed) ^ a1 & 0x3D7);
            // The byte is sign-extended, so only its top set bit matters: -1 and -128 both give
            // 0x80000000, and 5 and 6 both give 4.
            int u = Integer.highestOneBit(v) ^ a1;
            int w = t ^ (u ^ (t + seed) * 157);
            a1 += (a1 | seed) ^ a1 & 0x6D;
            for (int k = 0; k < 2; k++) {
                a1 -= seed + w ^ (w + seed) * 997;
            }
            a3 = w ^ Integer.rotateLeft(a1, seed & 31) - ((seed | w) ^ w & 0x9C);
            byte bb = (byte) (Integer.rotateLeft(a1, 11) ^ m ^ a3);
            result[i] = bb;
        }
        return result;
    }

    /**
     * Derives one int from x and the seed through two four-round loops. The first accumulates h3
     * from h2, x, k and h1. The second, on each pass, either adds seed to h4 and multiplies by
     * 201, or toggles seed into h1.
     */
    public int mixRounds(int x)  {
        int h0 = seed ^ x;
        int h1 = Integer.reverse(h0) ^ 0x2A6EA363;
        int h2 = h0 - (h0 + 711893859);
        int h3 = 711893859 - x;
        for (int k = 0; k < 4; k++) {
            h3 = h3 + ((h2 ^ x) - ((h2 | x) ^ h2 & 0x23B)) + k + (h2 + h1);
        }
        int h4 = h1 - x ^ h2;
        for (int k = 0; k < 4; k++) {
            if ((Integer.reverse(h4) ^ h3) > h4) h4 = (h4 + seed) * 201;
            else h1 ^= seed;
        }
        // Parsed as h4 ^ (rotateLeft(h3, 19) + h1).
        return h4 ^ Integer.rotateLeft(h3, 19) + h1;
    }

    /**
     * Masks each of the first 32 bytes with a running word h derived from mask and seed. h is
     * replaced after every byte, so each output depends on all earlier bytes.
     */
    public byte[] maskBytes(byte[] data, int mask)  {
        int h = Integer.reverse(mask ^ seed) ^ 0x2A6EA5CF;
        int len;
        if (data == null) len = 0;
        else len = Math.min(data.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // data[i] is sign-extended before the XOR, so a byte of -1 flips all 32 bits of h, not
            // just the low 8.
            int t = (data[i] ^ h) + (seed + h) * 17 + 711894351;
            int u = t - ((Integer.reverse(711894479) ^ 0x2A6EA5CF) - (711894479 >> (t & 31)));
            int w = ((h | 0x2A6EA5CF) ^ 0x105) - (711894479 - u) ^ u;
            h = (711894479 << (seed & 31)) + w * seed;
            // Parsed as (w - h) ^ (rotateLeft(711894479, 20) + h), then narrowed to its low byte.
            result[i] = (byte) (w - h ^ Integer.rotateLeft(711894479, 20) + h);
        }
        return result;
    }

    /**
     * Encodes the first 64 characters, in order, as one printable character each between ' ' and
     * '_'. The code for a character depends on the characters before it. Null or empty input gives
     * "".
     */
    public String encodeString(String input)  {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int xi = 711894126;
        int yi = swapped ^ 0x2A6EA46E;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            xi ^= acc >> (xi & 31) ^ xi << (acc & 31);
            // Four rounds. Each either reduces xi or sets acc to -yi, since acc -= acc + yi leaves
            // acc - acc - yi.
            for (int k = 0; k < 4; k++) {
                if (yi + seed >= xi) xi -= yi - seed ^ xi >> (xi & 31);
                else acc -= acc + yi;
            }
            int t = acc + ((Integer.lowestOneBit(yi) ^ acc) + (yi + ch) * 149);
            yi = (yi + (yi >> (ch & 31) ^ (Integer.reverseBytes(t) ^ xi))) * xi;
            acc = t - ((xi | yi) ^ xi & 0x77);
            // Same 6-bit mapping as scrambleString: a mix whose low bits are 0 gives ' ', and 63
            // gives '_'.
            output.append((char) (((Integer.rotateLeft(xi, 20) ^ acc ^ yi) & 63) + 32));
        }
        return output.toString();
    }

    /**
     * Encodes the first 64 characters, last to first, as one printable character each in ' '..'_',
     * so output position i matches input position len - 1 - i.
     */
    public String encodeReversed(String input)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711894157;
        int yi = bits ^ 0x2A6EA48D;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int shift = yi & 31;
            // Parsed as (yi << shift) & 3, so pick is 0 whenever shift is 2 or more.
            int pick = yi << shift & 3;
            if (pick == 0) {
                yi -= acc ^ xi;
            } else if (pick == 1) {
                acc += Integer.rotateLeft(xi, xi & 31);
            } else {
                int rot = Integer.rotateLeft(yi, shift);
                yi = (yi + seed) * 141 ^ rot;
            }
            int rep = 4;
            do {
                // yi * yi wraps, so the test can pass for a large yi whose square overflows to a
                // value below rep.
                if (yi * yi < rep) acc += (yi + yi) * 949 ^ yi << (acc & 31);
                else yi = acc + rep + (Integer.reverse(acc) ^ xi);
            } while (--rep > 0);
            xi += xi;
            int t = yi - (xi + ch);
            int u = t + ((acc + ch) * 461 ^ ((t | ch) ^ t & 0x93));
            yi = u + ((ch ^ u) + (acc >>> (seed & 31)));
            output.append((char) (((Integer.rotateLeft(xi, 9) - yi ^ acc) & 63) + 32));
        }
        return output.toString();
    }

    /**
     * Returns the gcd of |a| + (v & 255) + 1 and |b| + 1, XORed with a seed mix. Both magnitudes
     * are at least 1, so the loop never divides by zero. With b = 0 the second magnitude is 1,
     * which makes the gcd 1.
     */
    public long gcdFold(int a, int b)  {
        int h = a ^ b ^ seed;
        int t = Integer.reverse(h) ^ 0x2A6EA600;
        int u = (h + a) * 115;
        int v = u ^ Integer.rotateRight(u, seed & 31) ^ ((t | a) ^ t & 0x33B) - (t - a);
        Integer.rotateLeft(711894528, t & 31);
        for (int k = 0; k < 4; k++) {
            // t is multiplied by v four times with wraparound, giving t * v^4 modulo 2^32.
            t *= v;
        }
        int w = t - ((v ^ t) + v * t);
        // w - (w + w) is -w.
        t = w - (w + w);
        long absA = Math.abs((long) a) + (v & 255) + 1L;
        long absB = Math.abs((long) b) + 0 + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (absB != 0) {
            long rem = absA % absB;
            absA = absB;
            absB = rem;
        }
        return absA ^ (v ^ Integer.rotateLeft(711894528, 4) ^ t);
    }

    /**
     * Counts up to 32 trimmed items under text + hex tag keys in first-appearance order. The
     * item's hash enters through its popcount and its highest set bit, and in one switch arm
     * through its full value.
     */
    public Map<String,Integer> countSaltedStrings(String[] items)  {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int xi = 711893868;
        int yi = swapped ^ 0x2A6EA36C;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> dict = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < len; i++) {
            String src = items[i];
            int codeRaw;
            if (src == null) codeRaw = 0;
            else codeRaw = src.hashCode();
            int t = yi - Integer.rotateRight(yi, acc & 31);
            int u = (t + t) * 505 - (Integer.bitCount(codeRaw) ^ xi);
            xi -= xi * u;
            yi = u ^ (u ^ seed) - u * seed;
            // + binds tighter than &, so pick is (seed + acc) & 3.
            int pick = seed + acc & 3;
            switch (pick) {
                case 0: yi *= yi; break;
                case 1: acc -= (xi + codeRaw) * 885 + (Integer.reverse(yi) ^ xi); break;
                case 2: acc = xi + xi; break;
                default: xi = ((xi | yi) ^ xi & 0x307) - Integer.rotateRight(xi, yi & 31); break;
            }
            acc -= Integer.highestOneBit(codeRaw) ^ acc;
            for (int k = 0; k < 2; k++) {
                // xi ^ (lowestOneBit(seed) ^ xi) is lowestOneBit(seed), so after this line xi
                // equals that bit.
                xi ^= Integer.lowestOneBit(seed) ^ xi;
                yi -= (Integer.lowestOneBit(k) ^ yi) + (xi + acc) * 875;
            }
            String trimmed = src == null ? "" : src.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(xi, 3) ^ acc ^ yi) & 31);
            Integer cur = dict.get(key);
            if (cur == null) cur = 0;
            dict.put(key, cur + 1);
        }
        return dict;
    }

    /**
     * Scales each of the first 32 values by (mix & 0x7F) + 1 over |yi| + 1, as scaleDoubles does.
     * Here the low 32 bits of each value's IEEE bit pattern steer the rounds, so the factor
     * depends on the value too.
     */
    public double[] scaleDoublesMixed(double[] values)  {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int xi = 711893832;
        int yi = bits ^ 0x2A6EA348;
        int len;
        if (values == null) len = 0;
        else len = Math.min(values.length, 32);
        double[] outs = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The (int) cast keeps the low 32 bits of the 64-bit pattern; 1.0 is
            // 0x3FF0000000000000, so it contributes 0, as 0.0 does.
            int vbits = (int) Double.doubleToLongBits(values[idx]);
            yi = (yi + acc) * 581;
            Integer.rotateRight(xi, acc & 31);
            xi = acc - acc + ((seed | acc) ^ acc & 0x372);
            for (int k = 0; k < 4; k++) {
                // acc is never reassigned in this method, so this test has the same outcome on
                // every pass for a given seed.
                yi += (acc + acc) * 193 == 24 ? yi * vbits : yi >> (xi & 31);
            }
            int where = Integer.rotateRight(yi, vbits & 31) & 3;
            if (where == 0) {
                xi = xi * acc + ((seed | acc) ^ acc & 0x2C6);
            } else if (where == 1) {
                yi = (acc >>> (yi & 31)) - (yi + yi) * 557;
            } else {
                yi ^= (seed + acc) * 945 ^ (xi + seed) * 313;
            }
            double value = values[idx];
            double scale = ((Integer.rotateLeft(xi, 20) ^ acc ^ yi) & 0x7F) + 1.0;
            // The double cast keeps Math.abs from overflowing at Integer.MIN_VALUE, so denom is at
            // least 1.
            double denom = Math.abs((double) yi) + 1.0;
            outs[idx] = value * scale / denom;
        }
        return outs;
    }

    /**
     * Combines two ints and the seed into one int. Three step values derived from v each fold into
     * t, and then w, z and t feed the final expression.
     */
    public int twistPair(int a, int b)  {
        int[] steps = new int[3];
        int h = b ^ a ^ seed;
        int rev = Integer.reverse(h);
        int t = 711894205;
        int u = rev ^ 0x2A6EA4BD;
        int v = u & 0xAC ^ (u | h) ^ (seed ^ h);
        steps[0] = Integer.lowestOneBit(a) ^ v;
        steps[1] = (v | 0x2A6EA4BD) ^ v & 0xDC;
        steps[2] = v ^ 0x2A6EA4BD;
        for (int k = 0; k < 3; k++) {
            t ^= ((steps[k] | h) ^ h & 0x254) - (t - seed);
        }
        // h ^ (reverseBytes(a) ^ h) cancels h, leaving w equal to Integer.reverseBytes(a).
        int w = h ^ (Integer.reverseBytes(a) ^ h);
        int z = w ^ ((t + w) * 935 ^ v >>> (seed & 31));
        // Precedence makes this (rotateLeft((a | t) ^ (t & 0x39F), 21) - ((v - t * v) ^ ((t >> (z
        // & 31)) + z * t))) ^ z.
        return Integer.rotateLeft((a | t) ^ t & 0x39F, 21) - (v - t * v ^ (t >> (z & 31)) + z * t) ^ z;
    }

    /**
     * Returns the last index among the first 32 whose derived value (rotateLeft(h1, 1) + h2) ^ h0
     * equals target, or -1. h0 starts from seed ^ target, so the target affects the whole chain.
     */
    public int findLastMatch(int[] data, int target)  {
        int h0 = seed ^ target;
        int rev = Integer.reverse(h0);
        int h1 = 711894551;
        int h2 = rev ^ 0x2A6EA617;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            h2 ^= h1 + v;
            h1 -= h2 * h2;
            for (int k = 0; k < 4; k++) {
                h1 -= h2 - seed;
            }
            // h2 ^ (h2 ^ v) cancels to v, so t is h0 ^ popcount(seed) ^ v.
            int t = h0 ^ (Integer.bitCount(seed) ^ h2 ^ (h2 ^ v));
            int u = t + (v + t) * 713;
            h0 = u ^ (h2 + u) * 161;
            if ((Integer.rotateLeft(h1, 1) + h2 ^ h0) == target) found = i;
        }
        return found;
    }

    /**
     * Renames keys like the other map methods. Each entry first takes one of four updates chosen
     * by two bits of reverseBytes(xi) ^ acc, then runs two rounds that feed a rotation of acc into
     * yi and xi. The state carries across entries.
     */
    public Map<String,String> markMapKeys(Map<String,String> input, String keyPrefix)  {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int xi = 711894189;
        int yi = rev ^ 0x2A6EA4AD;
        Map<String,String> outMap = new LinkedHashMap<String,String>();
        if (input == null) return outMap;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String,String> entry : input.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int pick = (Integer.reverseBytes(xi) ^ acc) & 3;
            switch (pick) {
                // acc ^ acc is 0, so this arm resets xi to zero.
                case 0: xi = acc ^ acc; break;
                case 1: xi ^= (acc ^ yi) - (acc + acc); break;
                case 2:
                    xi = yi + acc;
                    xi ^= Integer.highestOneBit(acc) ^ acc;
                    break;
                default: yi += seed * xi - acc * acc; break;
            }
            int t = acc ^ Integer.rotateRight(acc, xi & 31);
            for (int k = 0; k < 2; k++) {
                int u = xi - seed;
                yi += Integer.rotateLeft(t, xi & 31) ^ u;
                xi = (t + yi) * 889;
            }
            acc = t - (xi - seed ^ ((yi | seed) ^ yi & 0x214)) - (xi >>> (xi & 31));
            String keyOut = prefix + rawKey + Integer.toHexString(Integer.rotateLeft(xi, 2) - yi ^ acc);
            String valOut = String.valueOf(entry.getValue());
            outMap.put(keyOut, valOut);
        }
        return outMap;
    }

    /**
     * Scales each of the first 32 values by a derived factor of 1..128 over |h1| + 1. The low 32
     * bits of each value's bit pattern enter h2, so the results depend on the values as well as
     * their positions.
     */
    public double[] scaleDoublesAlt(double[] values)  {
        int a0 = seed;
        int swapped = Integer.reverseBytes(a0);
        int h2 = 711894497;
        int h1 = swapped ^ 0x2A6EA5E1;
        int len;
        if (values == null) len = 0;
        else len = Math.min(values.length, 32);
        double[] outs = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int vbits = (int) Double.doubleToLongBits(values[idx]);
            int rep = 2;
            // The do-while runs its body twice, with rep at 2 and then 1.
            do {
                if (((h1 | a0) ^ h1 & 0x2E2) < h1) h1 += (h1 | h2) ^ h1 & 0x1C7;
                else a0 -= Integer.rotateRight(h2, a0 & 31) ^ (h1 ^ a0);
            } while (--rep > 0);
            a0 ^= (a0 >>> ((h2 ^ h2 + h2) & 31)) + ((seed | a0) ^ a0 & 0x17A);
            // This is where the value's low bits enter the state, through h2 = h1 - vbits.
            h2 = h1 - vbits;
            for (int t = 0; t < 2; t++) {
                a0 = (Integer.reverseBytes(seed) ^ a0) - (a0 >>> (h2 & 31));
            }
            double value = values[idx];
            double scale = ((Integer.rotateLeft(h2, 26) + h1 ^ a0) & 0x7F) + 1.0;
            double denom = Math.abs((double) h1) + 1.0;
            outs[idx] = value * scale / denom;
        }
        return outs;
    }

}
