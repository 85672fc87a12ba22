/*
 * Deterministic, non-cryptographic mixing of ints, longs, doubles, strings, arrays, matrices and
 * maps into hashes, packed long digests, printable strings, split pieces or bucket groupings. Each
 * method seeds a few local int state words (acc, mix, h and similar) from the key field and fixed
 * constants. Looping methods carry that state from one element to the next, so an output depends
 * on every element read before it. No method writes a field, and only mixInt calls outside the
 * class, into HashMixer, so a result depends only on the arguments and the current key. String,
 * array and count inputs are capped at 64 characters, 32 elements, 16 by 16 cells or 64 generated
 * values, and null references are treated as empty.
 */
package app.hash10;

import app.hash146.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic int, string and array mixing routines,
 * built around different mixing constants and task variants.
 *
 * <p>Not suitable for cryptography.</p>
 */
public final class IntHasher {

    public final long salt;
    /**
     * Every method reads this value, usually at several points, so all results depend on its
     * current value when the call runs; it is public and not final.
     */
    public int  key;

    /**
     * Both fields get fixed values here, so every new instance gives the same result for the same
     * arguments until key is reassigned.
     */
    public IntHasher() {
        this.salt = 439634626L;
        this.key  = 441332;
    }

    /** Hashes up to 64 characters of text with a seed. */
    public int hashWithSeed(String text, int seed) {
        // Because the seed is XORed with key, a seed changes the hash of the same text; the bit
        // count of this value only sets mix's starting point.
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int acc = 439635282;
        int mix = bits ^ 0x1a344d52;

        if (text == null) { text = ""; }
        // Characters past index 63 are never read, so two texts that share their first 64
        // characters hash alike.
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            // The character is read only here, and only through its low five bits as a rotation
            // amount: 'a' (97) and 'A' (65) both give 1.
            int next = h + Integer.rotateLeft(h, text.charAt(i) & 0x1f);
            acc ^= Integer.reverseBytes(acc);
            // Binary minus and plus bind tighter than XOR, so each of the four rounds subtracts
            // (mix - mix) ^ (acc + next) from mix.
            for (int r = 0; r < 4; r++) { mix -= mix - mix ^ acc + next; }
            h = next + (Integer.rotateRight(mix, next & 0x1f) + Integer.rotateLeft(next, mix & 0x1f));
            int tmp = mix - Integer.rotateRight(h, key & 0x1f);
            int step;
            // The rotated value is compared as a signed int, so any negative rotation result takes
            // the else branch.
            if (Integer.rotateRight(tmp, tmp & 0x1f) > 30) {
                step = tmp ^ tmp - acc;
                acc ^= acc + h;
            } else {
                step = tmp - (acc + tmp) * 395;
            }
            mix = step ^ step + step;
        }
        // Evaluates as (rotateLeft(acc, 11) - mix) ^ h, since minus binds tighter than XOR.
        return Integer.rotateLeft(acc, 11) - mix ^ h;
    }


    /** Splits text into chunks at hash-chosen positions. */
    public String[] splitChunks(String s) {
        // mult starts at key and is rewritten for every character, so the cut points depend on key
        // and on all earlier positions.
        int mult = key;
        int reversed = Integer.reverse(mult);
        int acc = 439634907;
        int mix = reversed ^ 0x1a344bdb;

        if (s == null) { s = ""; }
        // Only the first 64 characters are split; the rest of the text is dropped from the output.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The two-word table is rebuilt for every character from the current mult and acc,
            // before the two rounds change mult.
            int[] arr = {Integer.reverseBytes(mult) ^ acc, (key + mult) * 99};
            for (int r = 0; r < 2; r++) {
                mult -= mult * mult ^ (arr[r] + acc) * 593;
            }
            int base = key;
            int folded = mult - ((mult | base) ^ mult & 0x153);
            int stepped = acc + (acc * mix ^ (folded ^ folded));
            acc = stepped * mix ^ stepped + base;
            mult = folded ^ (base ^ mix ^ acc + acc);
            cur.append(c);
            // A cut happens after the current character when bit 0 of the mixed value is zero, so
            // each chunk ends with the character that caused the cut; joining the chunks gives
            // back the first n characters.
            if (((Integer.rotateLeft(acc, 17) ^ mult ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any remainder after the last cut becomes the final chunk, so no chunk is empty and empty
        // or null text gives a zero-length array.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out.toArray(new String[0]);
    }

    /** Mixes up to 32 ints into a new array. */
    public int[] mixArray(int[] values) {
        int acc = key;
        int bits = Integer.bitCount(acc);
        int hash = 439635212;
        int mix = bits ^ 0x1a344d0c;
        // A null array processes nothing and returns an empty array; longer arrays give only 32
        // outputs, and the input array is only read.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Evaluates as rotateRight(acc, mix & 0x1f) ^ (acc - acc), because minus binds tighter
            // than XOR.
            for (int k = 0; k < 2; k++) { acc -= Integer.rotateRight(acc, mix & 0x1f) ^ acc - acc; }
            int step = hash - (acc - v);
            int spread = step - Integer.rotateLeft(step, step & 0x1f);
            hash = spread - (spread ^ acc);
            // Both sides are signed ints, so the branch depends on the sign as well as the size of
            // the XOR result.
            if ((Integer.reverse(key) ^ acc) < mix) {
                acc -= hash * v;
                hash ^= mix - v;
            } else {
                mix ^= acc >>> (mix & 0x1f);
            }
            // Evaluates as (rotateLeft(hash, 8) + mix) ^ acc; since acc, hash and mix carry over,
            // equal values at different positions usually map to different outputs.
            out[i] = Integer.rotateLeft(hash, 8) + mix ^ acc;
        }
        return out;
    }


    /**
     * Generates up to 64 mixed longs.
     */
    public List<Long> generateLongs(int count) {
        // count is mixed in before it is clamped, so counts of 64 and 100 both give 64 values but
        // from different starting states.
        int hash = key ^ count;
        int reversed = Integer.reverse(hash);
        int acc = 439634860;
        int mix = reversed ^ 0x1a344bac;
        List<Long> mixedLongs = new ArrayList<>();
        // Clamps the count to 0..64: -3 gives an empty list, 10 gives 10 values and 500 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0 and feeds two of the switch cases.
            int back = n - 1 - i;
            acc += Integer.reverse(mix) ^ acc ^ mix >>> (acc & 0x1f);
            int rounds = 2;
            // The do-while body runs exactly twice, with rounds equal to 2 and then 1.
            do {
                if (hash + mix != hash) {
                    acc += key + mix;
                } else {
                    hash -= Integer.rotateRight(hash, mix & 0x1f);
                }
            } while (--rounds > 0);
            // Evaluates as ((key | hash) ^ (hash & 0x394)) & 3, so the selector is always 0 to 3.
            switch (((key | hash) ^ hash & 0x394) & 3) {
                case 0: mix ^= (acc << (mix & 0x1f)) - (mix - acc); break;
                case 1: acc -= Integer.rotateLeft(acc, acc & 0x1f) - (back ^ hash); break;
                case 2: hash -= (back + mix) * 957 + acc * hash; break;
                case 3: mix -= Integer.rotateLeft(acc, mix & 0x1f); break;
                default: mix -= Integer.rotateRight(mix, hash & 0x1f) - Integer.rotateLeft(hash, mix & 0x1f); break;
            }
            int folded = mix & 0x335 ^ (mix | hash);
            mix = folded ^ acc * folded;
            // The high 32 bits hold (rotateLeft(acc, 26) - mix) ^ hash and the low 32 bits hold
            // acc; masking acc to an unsigned long keeps its sign extension from flipping the high
            // word, so acc = -1 adds 0xffffffffL, not -1L.
            long combined = (long) (Integer.rotateLeft(acc, 26) - mix ^ hash) << 32 ^ acc & 0xffffffffL;
            mixedLongs.add(combined);
        }
        return mixedLongs;
    }

    /** Mixes an int after passing it through {@link HashMixer}. */
    public int mixInt(int value) {
        // A new HashMixer is made on every call, and its result feeds both the start state h and
        // the lowest-set-bit term below.
        int mixed = new HashMixer().mixInt(value);
        int h = key ^ mixed;
        int swapped = Integer.reverseBytes(h);
        int acc = 439635433;
        int mix = swapped ^ 0x1a344de9;
        // lowestOneBit keeps only the lowest set bit, so 12 gives 4 and 0 gives 0.
        int sum = mix + (Integer.lowestOneBit(mixed) ^ mix);
        // The constant's top bit is clear and the masked term has no sign bit, so the left side is
        // negative exactly when h is negative; only then is acc replaced.
        if (((h | 0x1a344de9) ^ h & 0xf5) < 0) {
            acc = 0x1a344de9 ^ key * sum - (mixed ^ 0x1a344de9);
        } else {
            Integer.rotateRight(h, 0);
        }
        int spread = (sum ^ acc) - acc * acc;
        int rotated = acc - key - Integer.rotateRight(sum, spread & 0x1f) ^ acc;
        int result = spread - (key + sum + (sum ^ sum));
        // Evaluates as result ^ (rotateLeft(rotated + (result ^ result), 6) + sum), since plus
        // binds tighter than XOR.
        return result ^ Integer.rotateLeft(rotated + (result ^ result), 6) + sum;
    }

    /** Generates up to 64 packed longs. */
    public List<Long> generateSequence(int count) {
        int hash = key ^ count;
        int bits = Integer.bitCount(hash);
        int acc = 439634896;
        int mix = bits ^ 0x1a344bd0;
        List<Long> seq = new ArrayList<>();
        // Same clamp as in generateLongs: negative counts give an empty list and anything above 64
        // gives 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int step = acc + (mix - i);
            // The rotation amount repeats every 32 positions, so i = 33 rotates mix by 1, as i = 1
            // does.
            int shift = i & 0x1f;
            int spread = mix - Integer.rotateLeft(mix, shift);
            int iter = 4;
            // The post-decrement makes the body run four times, seeing iter as 3, 2, 1 and 0.
            while (iter-- > 0) {
                int next = step + ((step | i) ^ step & 0x1a2);
                step = next + Integer.rotateLeft(next, iter & 0x1f);
            }
            int rotated = Integer.rotateLeft(hash, step & 0x1f);
            int base = key;
            acc = rotated - (step >>> (base & 0x1f));
            // Evaluates as ((hash | i) ^ (hash & 0x39b)) < hash, a signed comparison.
            if (((hash | i) ^ hash & 0x39b) < hash) {
                hash -= spread * hash;
                mix = ((spread | i) ^ spread & 0x21b) - (spread >> shift);
            } else {
                mix = (base + hash) * 719 + spread * hash;
            }
            // Packs (rotateLeft(acc, 30) + mix) ^ hash into the high word and acc, masked to 32
            // unsigned bits, into the low word.
            long packed = (long) (Integer.rotateLeft(acc, 30) + mix ^ hash) << 32 ^ acc & 0xffffffffL;
            seq.add(packed);
        }
        return seq;
    }

    /** Scrambles up to 32 ints into a new array. */
    public int[] scrambleInts(int[] values) {
        int hash = key;
        int swapped = Integer.reverseBytes(hash);
        int mix = 439635011;
        int acc = swapped ^ 0x1a344c43;
        // As in the other array methods, null processes nothing and only the first 32 values
        // produce outputs.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(hash, mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                mix ^= Integer.reverseBytes(key) ^ hash ^ (key ^ acc);
            }
            // The arithmetic right shift copies the sign bit of acc, so a negative acc stays
            // negative after shifting.
            int step = (Integer.reverseBytes(key) ^ acc) + (acc >> (hash & 0x1f));
            // The value's low five bits pick how far mix is rotated: v = 33 rotates by 1.
            int spread = ((acc | step) ^ acc & 0x1cf) + Integer.rotateRight(mix, v & 0x1f);
            int folded = spread + (step - spread - (v ^ step));
            hash = mix - step + step;
            acc = folded - (key * hash - ((folded | mix) ^ folded & 0x3e));
            // Evaluates as (rotateLeft(mix, 3) - acc) ^ hash.
            out[i] = Integer.rotateLeft(mix, 3) - acc ^ hash;
        }
        return out;
    }

    /** Scrambles up to 32 bytes with a seed. */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int acc = 439634909;
        int mix = bits ^ 0x1a344bdd;

        // At most 32 bytes are scrambled; null data returns an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is signed, so b & 0x1f still yields 0..31 (b = -1 gives 31), while b | weighted
            // later sign-extends it: -1 becomes all 32 bits set.
            byte b = data[i];
            int step = mix ^ mix - acc;
            int base = key;
            int spread = step ^ (h << (b & 0x1f) ^ (step + base) * 877);
            int carry = acc + (h - h);
            int weighted = ((spread ^ (acc ^ base) - (spread + spread)) + carry) * 23;
            // This uses wrapping int arithmetic, so it is not the same as testing weighted < 0:
            // carry = Integer.MIN_VALUE with weighted = 1 wraps to Integer.MAX_VALUE and takes the
            // first branch.
            if (carry - weighted > carry) {
                carry = carry + ((carry + carry) * 115 + (h + base) * 93) + base * h;
            } else {
                h = h ^ Integer.bitCount(weighted) ^ ((weighted | b) ^ weighted & 0x11e);
            }
            mix = weighted + ((key + weighted) * 817 + ((b | weighted) ^ weighted & 0x37c));
            acc = carry + h * h;
            // The cast keeps only the low eight bits of the mixed int: 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) ^ h ^ mix);
        }
        return out;
    }


    /** Splits text into runs. */
    public List<String> splitTokens(String s) {
        int val = key;
        int bits = Integer.bitCount(val);
        int c = 439634751;
        int h = bits ^ 0x1a344b3f;

        if (s == null) { s = ""; }
        // Only the first 64 characters are read and split.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = key;
            int step = c + val * base;
            int mix = step + (step >> (base & 0x1f));
            Integer.lowestOneBit(h);
            for (int r = 0; r < 3; r++) {
                // Each round rebuilds mix from h, val and the previous mix, so the three rounds
                // chain rather than repeat.
                mix = (h + h) * 905 - (mix + val) * 541;
            }
            int blended = mix + (Integer.rotateRight(h, key & 0x1f) - ((mix | val) ^ mix & 0x27a));

            // Reversing moves bit 0 of the character into the sign bit, so odd characters such as
            // 'a' (97) give a negative value before the XOR with h.
            if ((Integer.reverse(ch) ^ h) < val) {
                val += val * val;
                c = h << (ch & 0x1f);
            } else {
                c = blended - blended;
            }
            h ^= c ^ c;

            cur.append(ch);
            // A token ends after the current character when bits 1 and 2 of the mixed value are
            // both zero.
            if (((Integer.rotateLeft(c, 26) ^ val ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished run is added last, so every character of the capped text appears in
        // exactly one non-empty token.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }


    /** Counts characters into 14 buckets. */
    public int[] bucketCounts(String s) {
        int val = key;
        int bits = Integer.bitCount(val);
        int mix = 439634764;
        int h = bits ^ 0x1a344b4c;

        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);

        // The 14 counters start at zero, and each character adds 1 to 4, so the counts sum to
        // between n and 4n.
        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            int base = val & 0x49 ^ (val | mix) ^ h >> shift;
            int rounds = 2;
            do {
                // The unsigned shift is followed by a signed comparison; across the two rounds the
                // shift is 2 and then 1.
                if (base >>> (rounds & 0x1f) < 26) {
                    mix -= base * h;
                } else {
                    h += (key | h) ^ h & 0x308;
                }
            } while (--rounds > 0);
            for (int b = 0; b < 2; b++) {
                // shift is the character's low five bits, so characters 32 apart in code, such as
                // 'A' and 'a', shift mix by the same amount here but differ in the (base + ch)
                // term.
                int step = mix - (mix >> shift ^ (base + ch) * 377);
                mix = step - ((h + h) * 399 - (step + b) * 939);
            }
            h ^= mix ^ base;
            val = base ^ mix - key;

            // Masking off the sign bit keeps the index in 0..13: a mixed value of -1 becomes
            // 2147483647, which lands in bucket 1; h & 3 then adds 1 to 4.
            buckets[((Integer.rotateLeft(mix, 15) - h ^ val) & 0x7fffffff) % 14] += (h & 3) + 1;
        }
        return buckets;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] arr, int target) {
        // target is folded into the start state and also used in the final comparison, so the same
        // array can match at different positions for different targets.
        int hash = key ^ target;
        int swapped = Integer.reverseBytes(hash);
        int mix = 439634754;
        int h = swapped ^ 0x1a344b42;

        // Only the first 32 elements are searched; null or empty input returns -1.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            int v = arr[i];
            tmp[0] = (mix | v) ^ mix & 0x2c6;
            tmp[1] = mix * hash;
            tmp[2] = hash + mix;
            for (int k = 0; k < 3; k++) {
                mix -= Integer.rotateRight(hash, tmp[k] & 0x1f);
            }
            h ^= Integer.rotateRight(mix, h & 0x1f) - (hash << (key & 0x1f));
            int bits = Integer.bitCount(mix) ^ h;
            int shift = h & 0x1f;
            int carry = hash + (bits + (h << shift));
            // The body runs once, with t already decremented to 0.
            int t = 1;
            while (t-- > 0) {
                int next = mix ^ ((h | v) ^ h & 0x320) + (h >>> (carry & 0x1f));
                mix = next - (Integer.rotateRight(next, t & 0x1f) - (h >> shift));
            }
            int base = key;
            hash = (carry + h) * 901 - (mix + base) * 923 + (base + mix);

            // Evaluates as ((rotateLeft(mix, 23) - h) ^ hash) == target; a later match overwrites
            // idx, and the scan never stops early, so the last matching position wins.
            if ((Integer.rotateLeft(mix, 23) - h ^ hash) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] arr, int target) {
        // As in findIndex, the target seeds the state and is compared again at the end of each
        // step.
        int mix = key ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 439634782;
        int hash = reversed ^ 0x1a344b5e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Evaluates as hash -= (hash + v) - mix * mix, since the right side is worked out
            // before the compound subtraction.
            hash -= hash + v - mix * mix;
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            int base = key;
            int left = acc - (rotated - (hash - base));
            int right = mix + (Integer.rotateRight(hash, base & 0x1f) ^ mix - key);
            for (int j = 0; j < 2; j++) {
                // Evaluates as (key | hash) ^ (hash & 0x3a4) ^ (right ^ key), applied twice with
                // hash updated in between.
                hash -= (key | hash) ^ hash & 0x3a4 ^ (right ^ key);
            }
            int rounds = 2;
            // The do-while runs twice, and each pass feeds left into right.
            do {
                left ^= right - v;
                right += (Integer.reverse(left) ^ hash) + (Integer.highestOneBit(left) ^ left);
            } while (--rounds > 0);
            mix = right ^ v ^ (hash + hash) * 353;
            base = key;
            acc = left ^ left - base + base * mix;

            // Evaluates as ((rotateLeft(acc, 27) - hash) ^ mix) == target; the last matching index
            // is kept.
            if ((Integer.rotateLeft(acc, 27) - hash ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }


    /** GCD of two adjusted magnitudes, mixed into the result. */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ key;
        int h = Integer.bitCount(mix) ^ 0x1a344bbd;
        int acc = 439634877 + h;
        int tmp = (mix + a) * 195 ^ (h ^ a);
        for (int r = 0; r < 2; r++) {
            // Evaluates as ((tmp | h) ^ (tmp & 0x207)) <= r, compared first with r = 0 and then
            // with r = 1.
            if (((tmp | h) ^ tmp & 0x207) <= r) {
                h ^= (tmp | acc) ^ tmp & 0x324;
            } else {
                acc -= Integer.reverse(r) ^ acc;
            }
        }
        int spread = h - Integer.rotateLeft(h, acc & 0x1f);
        int folded = acc + ((acc | acc) ^ acc & 0x2a9);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // the low byte plus 1 makes x and y at least 1, so the first modulo never divides by zero.
        long x = Math.abs((long) a) + (tmp & 0xff) + 1L;
        // The gcd is taken of these adjusted values, not of a and b themselves; y gets 1 to 256
        // added.
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace with x = 12 and y = 18: the pairs go (18, 12), (12, 6), (6, 0), and the loop
            // returns prev = 6 mixed with the state.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mixing term is sign-extended to long before the XOR, so a negative term
                // also flips the upper 32 bits of the gcd.
                return prev ^ (tmp ^ Integer.rotateLeft(folded, 22) ^ spread);
            }
            y = prev % x;
        }
    }


    /** Splits text into segments. */
    public List<String> splitSegments(String s) {
        int val = key;
        int bits = Integer.bitCount(val);
        int c = 439634864;
        int h = bits ^ 0x1a344bb0;

        if (s == null) { s = ""; }
        // Only the first 64 characters are read and split.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Evaluates as c -= c ^ (c & 0xbd), which leaves c & 0xbd, so c falls into 0..189
            // before h is updated.
            c -= (c | c) ^ c & 0xbd;
            h = (h + c) * 657;
            int shift = ch & 0x1f;
            // The character enters twice: its low five bits rotate c, and its full code is added
            // to h before the XOR.
            int mix = val - (Integer.rotateLeft(c, shift) ^ h + ch);
            Integer.rotateRight(mix, shift);
            Integer.lowestOneBit(key);
            for (int r = 0; r < 3; r++) {
                c ^= key ^ mix;
            }
            val = mix ^ (Integer.bitCount(mix) ^ c);
            cur.append(ch);
            // Evaluates as ((rotateLeft(c, 28) - h) ^ val) & 2, so a segment ends when bit 1 of
            // that value is zero.
            if (((Integer.rotateLeft(c, 28) - h ^ val) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any trailing characters after the last cut form the final segment; null or empty text
        // gives an empty list.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }


    /** Groups ints into 12 buckets, sorted by bucket. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = key;
        int swapped = Integer.reverseBytes(mix);
        int hash = 439634836;
        int acc = swapped ^ 0x1a344b94;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps bucket keys ascending, and only buckets that received at least one value
        // appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reads the first n values from last to first, so with 40 inputs it visits indexes 31
            // down to 0.
            int v = values[n - 1 - i];
            int base = key;
            int sum = hash + (acc - base - (mix ^ mix));
            int shifted = acc - (sum << (mix & 0x1f));
            int spread = sum ^ base * sum + (Integer.lowestOneBit(v) ^ shifted);
            acc = shifted ^ spread * shifted + (shifted + spread);
            // Evaluates as ((mix | spread) ^ (mix & 0x223)) & 3; selector values 2 and 3 both take
            // the default case.
            switch (((mix | spread) ^ mix & 0x223) & 3) {
                case 0: acc ^= Integer.lowestOneBit(key) ^ mix ^ Integer.rotateLeft(mix, v & 0x1f); break;
                case 1: acc = (acc + key) * 973 + (spread + v); break;
                default: spread ^= Integer.reverse(spread) ^ acc; break;
            }
            hash = spread ^ (Integer.lowestOneBit(key) ^ acc);
            // Masking the sign bit keeps the bucket in 0..11: -1 masks to 2147483647, which gives
            // 7.
            int bucket = ((Integer.rotateLeft(hash, 31) - acc ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The list stores v ^ acc rather than v, in the reversed visiting order.
            list.add(v ^ acc);
        }
        return groups;
    }


    /** Permutes ints deterministically. */
    public int[] permuteInts(int[] values) {
        int val = key;
        int swapped = Integer.reverseBytes(val);
        int perm = 439634708;
        int h = swapped ^ 0x1a344b14;

        // Despite the method's name, each output is a new mixed value, not an input element moved
        // to another slot.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] firstPerm = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The selector is (perm - v) & 3; values 2 and 3 both take the default case.
            switch ((perm - v) & 3) {
                case 0: val -= key; break;
                case 1: val -= (h ^ val) + (Integer.bitCount(key) ^ h); break;
                default: h += val - val - (v + val); break;
            }
            int mix = h ^ val * h;
            int acc = (perm ^ mix) + (val + mix);
            int rounds = 4;
            // The loop runs four times, and each pass changes either acc or mix depending on the
            // signed test.
            while (rounds-- > 0) {
                if ((acc ^ mix) > 14) {
                    acc -= (Integer.bitCount(acc) ^ mix) - mix * mix;
                } else {
                    mix = mix * key + ((val | val) ^ val & 0x1e9);
                }
            }
            int base = key;
            perm = acc - ((mix << (base & 0x1f)) - (acc + base));
            h = mix - (val - mix + (perm - mix));
            val ^= Integer.rotateRight(h, base & 0x1f);
            // Evaluates as rotateLeft(perm, 3) ^ val ^ h; perm, val and h carry into the next
            // element.
            firstPerm[i] = Integer.rotateLeft(perm, 3) ^ val ^ h;
        }
        return firstPerm;
    }


    /** Shifts ints deterministically. */
    public int[] shiftInts(int[] values) {
        int val = key;
        int bits = Integer.bitCount(val);
        int shift = 439634869;
        int h = bits ^ 0x1a344bb5;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The shift amount is the low five bits of shift itself, so the shifted value depends
            // on its own bits.
            int step = h + ((shift << (shift & 0x1f)) - (h + v));
            // Evaluates as val ^ ((val >> (v & 0x1f)) - (bitCount(shift) ^ step)), since minus
            // binds tighter than XOR.
            int spread = val ^ (val >> (v & 0x1f)) - (Integer.bitCount(shift) ^ step);
            int base = key;
            val = spread + ((step | base) ^ step & 0x2e6);
            // Both the arithmetic right shift and the comparison are signed, so a negative shift
            // tends toward the else branch.
            if (shift >> (base & 0x1f) > step) {
                step = (val + val) * 889;
                val -= shift * v;
            } else {
                shift -= shift ^ v;
            }
            h = step ^ shift * v;
            shift ^= ((h | h) ^ h & 0x1f7) + (v + shift) * 351;
            // Evaluates as (rotateLeft(shift, 10) + h) ^ val.
            out[i] = Integer.rotateLeft(shift, 10) + h ^ val;
        }
        return out;
    }

    /** Scales doubles by factors derived from their bits. */
    public double[] normalizeDoubles(double[] arr) {
        int h = key;
        int ent = 0x1a344baf ^ Integer.bitCount(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, so values such as
            // 1.0, 2.0 and 0.5, whose low bits are all zero, give raw = 0.
            int raw = (int) Double.doubleToLongBits(arr[i]);
            int spread = (Integer.reverse(raw) ^ ent) + (Integer.highestOneBit(raw) ^ h);
            h += Integer.bitCount(ent) ^ spread;
            // The switch covers all four values of the two-bit selector, and each case changes a
            // different state word.
            switch ((spread ^ raw) & 3) {
                case 0: ent += ent * h; break;
                case 1: h -= ((ent | raw) ^ ent & 0x3cb) + (h << (h & 0x1f)); break;
                case 2: spread ^= h * h ^ (h ^ raw); break;
                default: spread -= h * spread; break;
            }
            int mixed = ent ^ Integer.lowestOneBit(key) ^ spread;
            ent = h - key;
            for (int b = 0; b < 2; b++) {
                h ^= ((h | raw) ^ h & 0x38d) - Integer.rotateRight(h, h & 0x1f);
                ent -= (key + h) * 289;
            }
            // The factor is (masked value + 1) in 1..128, divided by |ent| + 1; converting ent to
            // double before abs keeps Integer.MIN_VALUE positive. Signs carry over, zeros stay
            // zero and NaN stays NaN.
            out[i] = arr[i] * (((Integer.rotateLeft(mixed, 10) ^ h ^ ent) & 0x7f) + 1.0) / (Math.abs((double) ent) + 1.0);
        }
        return out;
    }


    /** Groups ints into 8 buckets preserving first appearance. */
    public Map<Integer, List<Integer>> groupLinked(int[] values) {
        int h = key;
        int swapped = Integer.reverseBytes(h);
        int tmp = 439635476;
        int acc = swapped ^ 0x1a344e14;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each was first hit while the input is walked
        // backward.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // As in groupByBucket, the first n values are read from last to first.
            int v = values[n - 1 - i];
            tmp += ((acc | h) ^ acc & 0x205) - (key + acc);
            int spread = h ^ Integer.rotateRight(tmp, acc & 0x1f);
            int[] seq2 = new int[] {
                tmp + spread,
                acc * acc,
                (acc + acc) * 735,
                spread * acc
            };
            for (int k = 0; k < 4; k++) {
                tmp = Integer.rotateLeft(spread, spread & 0x1f) - (seq2[k] + acc);
            }
            h = (spread + tmp) * 293;
            // Masking the sign bit and taking % 8 keeps the bucket in 0..7: -1 gives 7.
            int bucket = ((Integer.rotateLeft(tmp, 22) + acc ^ h) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // acc is not reassigned in this loop, so each stored value is v XORed with the same
            // state word, and the chosen bucket depends only on key and position.
            list.add(v ^ acc);
        }
        return groups;
    }


    /** Pair-wise mix of two ints. */
    public int mixPair(int a, int b) {
        int[] seq = new int[4];
        // Both inputs and key are folded together first; a then enters again separately, so
        // swapping a and b usually changes the result.
        int h = b ^ a ^ key;
        int acc = Integer.reverse(h) ^ 0x2e5cd45f;
        int mult = h - ((key + acc) * 269 + (h + h) * 33);
        seq[0] = mult ^ a;
        seq[1] = mult * mult;
        // This slot is built from literals only, so it is the same on every call.
        seq[2] = Integer.reverseBytes(439634997) ^ 0x1a344c35;
        seq[3] = acc + acc;

        for (int i = 0; i < 4; i++) {
            // Each of the four words is byte-reversed and XORed with the constant before being
            // folded into mult.
            mult ^= Integer.reverseBytes(seq[i]) ^ 0x1a344c35;
        }

        int folded = mult ^ (Integer.bitCount(a) ^ acc);
        int spread = acc + (acc + folded + ((folded | a) ^ folded & 0x3b4));
        // Evaluates as (a + folded - (spread >> (key & 0x1f))) ^ spread.
        int result = a + folded - (spread >> (key & 0x1f)) ^ spread;

        // Evaluates as folded ^ (rotateLeft(439634997, 1) - result).
        return folded ^ Integer.rotateLeft(439634997, 1) - result;
    }


    /** Encodes the reversed text into printable characters. */
    public String encodeChars(String input) {
        int mix = key;
        int reversed = Integer.reverse(mix);
        int tmp = 439635374;
        int h = reversed ^ 0x1a344dae;
        if (input == null) {
            input = "";
        }
        // With long input only the first 64 characters are used, so the walk goes from index 63
        // down to 0.
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int either = mix | h;
            // Evaluates as ((mix & 0x398) ^ either) & 3, so one of the four numbered cases runs.
            switch ((mix & 0x398 ^ either) & 3) {
                case 0:
                    tmp += tmp + h;
                    break;
                case 1:
                    mix -= (key + tmp) * 667 - (h << (ch & 0x1f));
                    break;
                case 2:
                    h -= either ^ h & 0x30a ^ tmp >>> (tmp & 0x1f);
                    break;
                case 3:
                    mix ^= (h + mix) * 743 + (mix - ch);
                    break;
                default:
                    h += tmp + tmp + (mix + mix) * 51;
                    break;
            }

            h -= Integer.reverseBytes(key) ^ h;
            // Compares the doubled mix with the character's code; the else branch runs only when
            // they are equal.
            if (mix + mix != ch) {
                h -= mix >> (tmp & 0x1f);
                int base = key;
                tmp += (mix & 0x2ec ^ (mix | base)) - (base + tmp);
            } else {
                tmp -= h - ch;
            }
            int product = tmp * h;
            mix = product - (Integer.bitCount(product) ^ tmp ^ h << (product & 0x1f));
            // Masking to six bits and adding 32 keeps each output character between ' ' (32) and
            // '_' (95); the output has one character per character read.
            sb.append((char) (((Integer.rotateLeft(tmp, 1) - h ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }


    /** Folds a matrix into a long digest. */
    public long digestMatrix(int[][] mtx) {
        int acc = key;
        int bits = Integer.bitCount(acc);
        int idx = 439635100;
        int wide = bits ^ 0x1a344c9c;
        // At most 16 rows and 16 cells per row are folded; a null matrix returns the digest of the
        // starting state.
        int outer = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int r = 0; r < outer; r++) {
            int[] row = mtx[r];
            // A null row is skipped without changing the state, so it digests the same as an empty
            // row.
            if (row == null) {
                continue;
            }
            int inner = Math.min(row.length, 16);
            for (int c = 0; c < inner; c++) {
                int cell = mtx[r][c];
                int seq = idx - wide;
                // idx is multiplied by its own offset from wide, so every cell updates the
                // position-like word even before the cell value is read.
                idx -= seq * idx;
                for (int sIdx = 0; sIdx < 4; sIdx++) {
                    seq ^= (idx + acc) * 943 ^ ((acc | acc) ^ acc & 0x18a);
                }

                int step;
                // The cell value enters only on this branch; on the other branch the cell is
                // ignored and only the state is advanced.
                if ((seq ^ acc) >= idx) {
                    acc ^= (cell ^ seq) + (seq - seq);
                    step = (acc + acc) * 355;
                } else {
                    step = Integer.rotateRight(seq, idx & 0x1f) ^ Integer.rotateLeft(idx, key & 0x1f);
                }
                acc ^= step;
                wide = seq ^ (Integer.bitCount(seq) ^ idx) - (key + idx) * 223;
            }
        }

        // The high word holds rotateLeft(idx, 11) ^ acc ^ wide and the low word holds idx as an
        // unsigned 32-bit value.
        return (long) (Integer.rotateLeft(idx, 11) ^ acc ^ wide) << 32 ^ idx & 0xffffffffL;
    }


    /** Copies entries with keys extended by a prefix and a hash suffix. */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int acc = key;
        int bits = Integer.bitCount(acc);
        int mix = 439634718;
        int hash = bits ^ 0x1a344b1e;
        // The LinkedHashMap keeps new entries in the order the source map iterates them; a null
        // source returns it empty.
        Map<String, String> mirror = new LinkedHashMap<>();
        if (source == null) {
            return mirror;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than failing.
            String k = String.valueOf(entry.getKey());
            int code = k.hashCode();
            int seeded = key ^ mix;
            int shift = acc & 0x1f;
            int probe = hash ^ seeded + (mix >>> shift);
            // The extra update runs only when the rotated acc equals the probe, so most entries
            // skip it.
            if (Integer.rotateLeft(acc, code & 0x1f) == probe) {
                int t = mix - (Integer.highestOneBit(probe) ^ acc);
                acc += probe ^ Integer.highestOneBit(code) ^ Integer.rotateRight(t, shift);
            }
            mix = acc ^ code;
            hash = (key | acc) ^ acc & 0x3b;
            // Rotating by acc's low five bits and masking with 3 gives the four numbered cases.
            switch (Integer.rotateLeft(mix, acc & 0x1f) & 3) {
                case 0:
                    hash = (hash + code) * 303;
                    break;
                case 1:
                    acc += acc - mix - Integer.rotateRight(acc, hash & 0x1f);
                    break;
                case 2:
                    acc = hash * hash;
                    break;
                case 3:
                    hash -= ((key | mix) ^ mix & 0xcd) + (acc + acc);
                    break;
                default:
                    mix = Integer.reverseBytes(hash) ^ acc;
                    break;
            }
            // toHexString writes the value as unsigned lowercase hex without leading zeros, so the
            // suffix is one to eight characters long.
            String hex = Integer.toHexString(Integer.rotateLeft(mix, 6) - hash ^ acc);
            // If two source keys produce the same extended key, the later put replaces the earlier
            // value and keeps the first entry's position.
            mirror.put(prefix + k + hex, String.valueOf(entry.getValue()));
        }
        return mirror;
    }


    /** Folds longs into a single long digest. */
    public long foldLongs(long[] values) {
        int acc = key;
        int reversed = Integer.reverse(acc);
        int tmp = 439635377;
        int phase = reversed ^ 0x1a344db1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            // XORing the two halves folds the long into one int: 0x0000000100000002L gives 3.
            int h = (int) (raw ^ raw >>> 32);
            int spread = tmp ^ h;
            int sum = spread + h;
            int low = Integer.lowestOneBit(tmp) ^ tmp;
            // Evaluates as ((spread | low) ^ (spread & 0x388)) & 3; selector values 2 and 3 both
            // subtract sum from tmp.
            switch (((spread | low) ^ spread & 0x388) & 3) {
                case 0: tmp = Integer.rotateLeft(low, spread & 0x1f); break;
                case 1: low ^= spread ^ spread; break;
                default: tmp -= sum; break;
            }
            phase = spread ^ spread >>> (h & 0x1f);
            acc = low + (phase + low);
            // The loop runs four times, each pass rebuilding acc from key, tmp and phase and then
            // feeding acc back into tmp.
            int q = 4;
            while (q-- > 0) {
                acc = key * tmp + (phase + tmp) * 47;
                tmp += (phase | acc) ^ phase & 0x3df;
            }
        }

        // Packs (rotateLeft(tmp, 12) + phase) ^ acc into the high word and tmp into the low word;
        // an empty array gives the digest of the starting state.
        return (long) (Integer.rotateLeft(tmp, 12) + phase ^ acc) << 32 ^ tmp & 0xffffffffL;
    }

    /**
     * Scrambles one int in fixed steps: two rounds fold value into acc and h, four rounds feed
     * them into mix, then shifts by the value's low five bits and a last fold build the result.
     */
    public int scrambleInt(int value) {
        int h = key ^ value;
        int reversed = Integer.reverse(h);
        int acc = 439635532;
        int mix = reversed ^ 0x1a344e4c;
        for (int r = 0; r < 2; r++) {
            acc -= (h + value) * 829 + (mix ^ mix);
            h = h + h ^ key + mix;
        }
        Integer.reverseBytes(mix);
        for (int r = 0; r < 4; r++) {
            mix ^= (Integer.reverseBytes(acc) ^ h) + (mix + h);
        }
        // The value's low five bits set both left shifts below, so values 32 apart use the same
        // shift.
        int shift = value & 0x1f;
        int spread = acc ^ mix << shift;
        int top = Integer.highestOneBit(spread) ^ mix;
        int base = key;
        // Evaluates as (value | spread) ^ (spread & 0xa0) ^ (spread << shift) ^ (h ^ (top - h *
        // base)).
        int folded = (value | spread) ^ spread & 0xa0 ^ spread << shift ^ (h ^ top - h * base);
        int diff = spread - (spread << (spread & 0x1f));
        // Evaluates as (folded + folded) ^ (diff ^ base) ^ (rotateLeft(diff, 5) + mix).
        return folded + folded ^ (diff ^ base) ^ Integer.rotateLeft(diff, 5) + mix;
    }

    /** Folds longs, last element first, into a single long digest. */
    public long foldLongsReversed(long[] values) {
        int acc = key;
        int bits = Integer.bitCount(acc);
        int tmp = 439634852;
        int phase = bits ^ 0x1a344ba4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Visits the first n values from last to first, so it differs from foldLongs in order
            // as well as in its mixing steps.
            long raw = values[n - 1 - i];
            // Folds the two 32-bit halves into one int, as foldLongs does.
            int h = (int) (raw ^ raw >>> 32);
            // Evaluates as tmp + ((acc & 0xff) ^ acc), which adds acc with its low byte cleared:
            // acc = 0x1234 adds 0x1200.
            int step = tmp + (acc & 0xff ^ (acc | acc));
            int mixed = phase ^ h;
            int spread = phase + ((mixed >> (mixed & 0x1f)) + (mixed ^ mixed));
            acc = mixed ^ (mixed * spread ^ Integer.rotateRight(step, 1));
            for (int r = 0; r < 3; r++) {
                // The rotated value is compared as a signed int, so any negative rotation takes
                // the first branch.
                if (Integer.rotateLeft(spread, key & 0x1f) < 28) {
                    spread -= step ^ h;
                } else {
                    step -= Integer.rotateRight(acc, step & 0x1f) + (acc + step);
                }
            }
            tmp = step - h ^ (acc ^ h);
            int base = key;
            phase = (spread ^ (h + spread ^ ((tmp | base) ^ tmp & 0x16a))) - base * tmp;
        }
        // Packs rotateLeft(tmp, 9) ^ acc ^ phase into the high word and tmp into the low word.
        return (long) (Integer.rotateLeft(tmp, 9) ^ acc ^ phase) << 32 ^ tmp & 0xffffffffL;
    }

    /** Hashes a single int. */
    public int hashInt(int value) {
        int h = key ^ value;
        int mix = Integer.bitCount(h) ^ 0x1a344d86;
        // Shift binds tighter than XOR and mix ^ mix is zero, so acc is the constant shifted left
        // by the low five bits of h.
        int acc = mix ^ mix ^ 439635334 << (h & 0x1f);
        int carry = 439635334 - ((Integer.highestOneBit(key) ^ 0x1a344d86) - (acc - acc));
        for (int r = 0; r < 4; r++) {
            // The test does not change across the four rounds because key and carry are fixed
            // until the first assignment; once carry becomes acc ^ h it stays there.
            if ((Integer.reverseBytes(key) ^ carry) != carry) {
                carry = acc ^ h;
            } else {
                carry += carry - carry;
            }
        }
        // The low two bits of acc ^ value pick one of the four numbered cases.
        switch ((acc ^ value) & 3) {
            case 0: carry -= h ^ Integer.highestOneBit(value); break;
            case 1: break;
            case 2: Integer.highestOneBit(h); break;
            case 3: acc *= carry; break;
            default: carry -= Integer.rotateRight(h, carry & 0x1f); break;
        }
        int spread = (carry + carry) * 691 + (carry + acc) * 397;
        int folded = spread - (acc + spread) * 113;
        int diff = acc - (value ^ folded ^ acc - value);
        // Evaluates as (rotateLeft(carry, 26) - diff) ^ folded.
        return Integer.rotateLeft(carry, 26) - diff ^ folded;
    }

    /** Transforms up to 32 ints into a new array. */
    public int[] transformInts(int[] values) {
        int acc = key;
        int h = 0x1a344d6f ^ Integer.bitCount(acc);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = key;
            int diff = acc ^ base;
            // Evaluates as reverseBytes(base) ^ h ^ (diff - ((acc - diff) ^ (diff + base))).
            int mix = Integer.reverseBytes(base) ^ h ^ diff - (acc - diff ^ diff + base);
            acc -= Integer.bitCount(h) ^ h;
            int rounds = 1;
            // The body runs once with rounds already 0, so the test is h - acc < 0 in wrapping int
            // arithmetic.
            while (rounds-- > 0) {
                if (h - acc < rounds) {
                    h -= (h + h) * 7;
                } else {
                    h ^= Integer.rotateRight(h, acc & 0x1f);
                }
            }
            int either = mix | acc;
            // Evaluates as ((mix & 0x232) ^ either) & 3; selector values 2 and 3 both take the
            // default case.
            switch ((mix & 0x232 ^ either) & 3) {
                case 0: mix = either ^ mix & 0x1d0; break;
                case 1: acc += (Integer.lowestOneBit(v) ^ mix) - (acc << (key & 0x1f)); break;
                default: h ^= (acc + acc) * 469; break;
            }
            // Evaluates as (rotateLeft(mix, 14) - h) ^ acc, written to the same index as the
            // input.
            out[i] = Integer.rotateLeft(mix, 14) - h ^ acc;
        }
        return out;
    }

    /** Encodes text into printable characters; the output depends only on the length. */
    public String encodeLength(String s) {
        int acc = key;
        int bits = Integer.bitCount(acc);
        int h = 439635307;
        int mix = bits ^ 0x1a344d6b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // These three rounds read only key, mix, h and the round number, never the character.
            for (int r = 0; r < 3; r++) {
                acc += (key + mix) * 735;
                h += (h + mix) * 571 - (h ^ r);
            }
            int base = key;
            int shifted = mix + (h << (base & 0x1f));
            mix = shifted ^ base + acc - h * shifted * acc;
            for (int r = 0; r < 3; r++) {}
            h = (acc + acc) * 219;
            acc = (mix + h) * 381 ^ mix * h;
            // Each output character is in ' ' (32) to '_' (95), one for each of up to 64 input
            // positions.
            sb.append((char) (((Integer.rotateLeft(h, 25) ^ acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Counts the reversed text's characters into 4 buckets. */
    public int[] bucketCountsReversed(String s) {
        int val = key;
        int reversed = Integer.reverse(val);
        int mix = 439635322;
        int h = reversed ^ 0x1a344d7a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // The four counters start at zero and receive 1 to 4 for each character.
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            // Walks the first n characters from last to first.
            char ch = s.charAt(n - 1 - i);
            int rounds = 3;
            do {
                // mix * mix wraps as an int and can be negative, so this is a signed test, not a
                // test of magnitude.
                if (mix * mix >= h) {
                    mix -= h ^ ch ^ ((val | val) ^ val & 0x11a);
                } else {
                    val -= h + mix - mix * h;
                }
            } while (--rounds > 0);
            h ^= h ^ h;
            for (int r = 0; r < 2; r++) {
                // The shift amount is mix's own low five bits, applied twice.
                mix ^= mix << (mix & 0x1f);
            }
            mix = (mix ^ Integer.lowestOneBit(ch)) + (h - val);
            val += mix * mix + (key + mix) * 547;
            // The sign bit is masked before % 4, so the bucket is 0..3: -1 gives 3.
            buckets[((Integer.rotateLeft(mix, 20) - h ^ val) & 0x7fffffff) % 4] += (h & 3) + 1;
        }
        return buckets;
    }

    /** GCD of two adjusted magnitudes, blended with the mixing state. */
    public long gcdBlend(int a, int b) {
        int mix = a ^ b ^ key;
        // Evaluates as (reverseBytes(mix) ^ 0x1a344d40) + (((mix + 439635264) * 491) ^ (439635264
        // - mix)).
        int h = (Integer.reverseBytes(mix) ^ 0x1a344d40) + ((mix + 439635264) * 491 ^ 439635264 - mix);
        int acc = 439635264 + ((0x1a344d40 | mix) ^ 0x40);
        int rounds = 3;
        // The do-while runs three times with rounds equal to 3, 2 and 1.
        do {
            if (h - mix != mix) {
                h ^= (h + h) * 957;
            } else {
                h = Integer.rotateLeft(acc, h & 0x1f) ^ (h ^ rounds);
            }
        } while (--rounds > 0);
        int spread = h - ((acc | acc) ^ acc & 0x1d8);
        // The low two bits of reverseBytes(mix) ^ spread choose one of the four numbered cases.
        switch ((Integer.reverseBytes(mix) ^ spread) & 3) {
            case 0: acc += spread - spread; break;
            case 1: spread += spread >> (acc & 0x1f); break;
            case 2: acc -= (mix | a) ^ mix & 0x17e; break;
            case 3: spread -= key + acc; break;
            default: mix = mix ^ a ^ (mix + acc) * 429; break;
        }
        // As in gcdMix, the long widening keeps Math.abs positive for Integer.MIN_VALUE and adds 1
        // to 256, so both operands are at least 1.
        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Evaluates as prev ^ (mix ^ (rotateLeft(acc, 16) - spread)), with the int term
                // sign-extended to long.
                return prev ^ (mix ^ Integer.rotateLeft(acc, 16) - spread);
            }
            y = prev % x;
        }
    }

    /** Hashes up to 64 characters of text with a seed. */
    public int hashTextWithSeed(String text, int seed) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int acc = 439635570;
        int mix = bits ^ 0x1a344e72;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters take part; null text is treated as empty.
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            mix += (acc | h) ^ acc & 0x339;
            // Evaluates as h -= (h - acc) ^ (mix << (key & 0x1f)).
            h -= h - acc ^ mix << (key & 0x1f);
            // highestOneBit keeps the character's top set bit, so 'a' (97) and 'b' (98) both give
            // 64 here; the full code still matters through the rotation below.
            int step = acc - (Integer.highestOneBit(ch) ^ h ^ (Integer.bitCount(mix) ^ h)) + (key + h) * 937;
            for (int r = 0; r < 2; r++) {
                mix += (step + mix) * 403 - ((mix | h) ^ mix & 0x25f);
            }
            acc = step - (Integer.rotateRight(h, ch & 0x1f) + (key + step) * 309);
            for (int r = 0; r < 3; r++) {
                // Evaluates as acc ^= (h + mix) ^ (mix * h), three times with mix shifted down in
                // between.
                acc ^= h + mix ^ mix * h;
                mix -= h >> (h & 0x1f);
            }
        }
        // Result is rotateLeft(acc, 11) ^ h ^ mix.
        return Integer.rotateLeft(acc, 11) ^ h ^ mix;
    }

    /** Folds a single int. */
    public int foldInt(int value) {
        int h = key ^ value;
        int reversed = Integer.reverse(h);
        int acc = 439634883;
        int mix = reversed ^ 0x1a344bc3;
        int rounds = 2;
        // The body runs twice, seeing rounds as 1 and then 0, and only the second pass's acc is
        // kept.
        while (rounds-- > 0) {
            int shifted = mix << (value & 0x1f);
            acc = shifted ^ Integer.rotateRight(shifted, h & 0x1f) + (mix + rounds);
        }
        int step = (Integer.lowestOneBit(mix) ^ acc) + (acc << (h & 0x1f));
        int spread = mix + (step + mix) * 301;
        int carry = (acc + step) * 333 - (key ^ spread);
        int folded = carry + ((spread >>> (spread & 0x1f)) - (carry + step) * 513);
        // Evaluates as (step - folded) ^ (reverseBytes(folded) ^ spread) ^ rotateLeft(folded, 11)
        // ^ spread.
        return step - folded ^ (Integer.reverseBytes(folded) ^ spread) ^ Integer.rotateLeft(folded, 11) ^ spread;
    }

    /** Scales doubles by factors derived from their bits. */
    public double[] scaleDoubles(double[] values) {
        int h = key;
        int reversed = Integer.reverse(h);
        int ent = 439635140;
        int mix = reversed ^ 0x1a344cc4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in normalizeDoubles, only the low 32 bits of the bit pattern are used.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int step = h - (key ^ ent);
            int spread = step + (Integer.highestOneBit(ent) ^ step);
            int diff = spread ^ ent - spread - (spread - raw);
            int folded = diff - ((diff | mix) ^ diff & 0x111);
            h = folded ^ mix - folded;
            int base = key;
            mix -= (h + base) * 383;
            ent -= (raw + ent) * 499 - Integer.rotateRight(ent, base & 0x1f);
            // The factor is 1..128 divided by |mix| + 1, with mix widened to double before abs so
            // Integer.MIN_VALUE stays positive; signs are kept and zeros stay zero.
            out[i] = values[i] * (((Integer.rotateLeft(ent, 1) ^ h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Splits the reversed text into runs. */
    public List<String> splitTokensReversed(String s) {
        int val = key;
        int bits = Integer.bitCount(val);
        int c = 439634779;
        int h = bits ^ 0x1a344b5b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are appended in reverse order, so the tokens hold reversed text: "abc"
            // yields pieces of "cba".
            char ch = s.charAt(n - 1 - i);
            val *= c;
            int rotated = Integer.rotateLeft(c, c & 0x1f);
            int sum = h + val;
            int mix = rotated ^ sum * 499;
            // Branch 0 uses the shifted-difference formula, 1 subtracts sum, 2 adds h shifted
            // right unsigned and 3 adds val shifted left.
            int branch = (val ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    c = mix + (branch != 2 ? val << (val & 0x1f) : h >>> (val & 0x1f));
                } else {
                    c = mix - sum;
                }
            } else {
                c = mix ^ (val << (mix & 0x1f)) - Integer.rotateLeft(mix, val & 0x1f);
            }
            h += key ^ val ^ c + c;
            cur.append(ch);
            // A token ends when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(c, 9) ^ val ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int locateIndex(int[] arr, int target) {
        int mix = key ^ target;
        int swapped = Integer.reverseBytes(mix);
        int acc = 439635040;
        int h = swapped ^ 0x1a344c60;
        // Only the first 32 elements are searched; null input returns -1.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Evaluates as h ^ ((h + v) * 963), since multiplication and addition bind before XOR.
            int step = h ^ (h + v) * 963;
            int spread = acc + (Integer.rotateRight(acc, acc & 0x1f) ^ (Integer.reverseBytes(step) ^ step));
            h = step + ((Integer.highestOneBit(spread) ^ mix) + step * step);
            acc = spread + (Integer.reverse(mix) ^ spread);
            for (int r = 0; r < 2; r++) {
                mix += acc * v;
                h += mix ^ mix;
            }
            // A later match overwrites idx and the scan continues to the end, so the last matching
            // position is returned.
            if ((Integer.rotateLeft(acc, 6) ^ mix ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Hashes text with a seed; the result depends only on the length. */
    public int hashTextLength(String text, int seed) {
        int h = seed ^ key;
        // mix is set once here and the loop never changes it.
        int mix = Integer.reverse(h) ^ 0x1a344df1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            int square = mix * mix;
            int doubled = square + square;
            // Because mix is fixed, each pass assigns h the same value, so every non-empty text
            // gives one result for a seed and empty or null text gives another.
            h = doubled ^ doubled >> (doubled & 0x1f);
        }
        // Evaluates as (rotateLeft(439635441, 8) - mix) ^ h.
        return Integer.rotateLeft(439635441, 8) - mix ^ h;
    }

    /** Splits text into runs. */
    public List<String> splitRuns(String s) {
        int val = key;
        Integer.reverseBytes(val);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int c = 439634886;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Evaluates as val + ((val | c) ^ (val & 0x1f4)).
            int step = val + ((val | c) ^ val & 0x1f4);
            int mix = step + ch;
            val = step + ((step | c) ^ step & 0x1ed) ^ c + mix + (Integer.reverseBytes(mix) ^ mix);
            // Evaluates as (mix + val) & 3; selector value 3 takes the default case.
            switch (mix + val & 3) {
                case 0: mix = Integer.rotateLeft(val, val & 0x1f); break;
                case 1: c = c & 0x90 ^ (c | mix); break;
                case 2: mix += key + c; break;
                default: c ^= c + c + ((c | c) ^ c & 0x13e); break;
            }
            cur.append(ch);
            // A run ends when bits 1 and 2 of (rotateLeft(c, 10) + mix) ^ val are both zero.
            if (((Integer.rotateLeft(c, 10) + mix ^ val) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters become the last run; every character of the capped text lands in
        // exactly one non-empty run.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Encodes text into printable characters. */
    public String encodeText(String s) {
        int val = key;
        int reversed = Integer.reverse(val);
        int c = 439634927;
        int h = reversed ^ 0x1a344bef;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int step = h + ((val | c) ^ val & 0x213);
            // The character enters only through this XOR into c, which then drives the branch and
            // the output.
            c ^= ch;
            // val + val wraps as an int, so a large positive val can double to a negative number
            // and fail this test.
            if (val + val >= c) {
                val = (Integer.reverse(c) ^ step) - (val & 0xd0 ^ (val | val)) - (c >> (step & 0x1f));
            } else {
                c ^= Integer.reverseBytes(c);
            }
            h = step - (((c | c) ^ c & 0x353) + (val << (key & 0x1f)));
            // Evaluates as ((rotateLeft(c, 31) + h) ^ val) & 0x3f, then adds 32 to give a
            // character between ' ' and '_'.
            sb.append((char) (((Integer.rotateLeft(c, 31) + h ^ val) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Diffuses up to 32 ints into a new array. */
    public int[] diffuseInts(int[] values) {
        int acc = key;
        int swapped = Integer.reverseBytes(acc);
        int h = 439634720;
        int mix = swapped ^ 0x1a344b20;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = acc ^ (key ^ h);
            // Evaluates as ((step + (step + h) * 189 | mix) ^ (mix & 0x239)) + (h + mix) * 483,
            // since OR has the lowest precedence inside the first group.
            acc = ((step + (step + h) * 189 | mix) ^ mix & 0x239) + (h + mix) * 483;
            h ^= (Integer.highestOneBit(h) ^ h) - (acc >>> (acc & 0x1f));
            int rounds = 1;
            // The body runs once, with rounds already decremented to 0.
            while (rounds-- > 0) {
                if (mix * acc != mix) {
                    // Only the top set bit of v enters the state here, so values with the same
                    // highest bit, such as 5 and 6, affect h alike.
                    h ^= Integer.highestOneBit(v);
                } else {
                    acc ^= acc >> (rounds & 0x1f);
                }
            }
            // Evaluates as (rotateLeft(h, 22) - mix) ^ acc.
            out[i] = Integer.rotateLeft(h, 22) - mix ^ acc;
        }
        return out;
    }
}
