/*
 * Provides seeded mixing routines that turn bytes, strings, int, long and double arrays, and
 * string maps into hashes, transformed copies, groupings, chunk lists and last-match indexes.
 * Every method starts its own local accumulators from the public seed field plus fixed constants,
 * folds each input element into them in order, and builds its output from a final
 * rotate-and-combine step. No method writes seed or any other field, so results depend only on the
 * arguments and the current seed, except that mixWithHasher also relies on MixHasher3. Array
 * inputs stop after 32 elements and strings after 64 characters, and null arrays, strings and maps
 * are treated as empty.
 */
package app.hash131;

import app.hash148.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over bytes, strings, arrays and maps.
 * Inputs are truncated to at most 32 array elements or 64 characters.
 */
public final class MixHasher4 {
    /**
     * Every method reads this as the starting point of its mix. It is public and not final, so
     * changing it changes all later results from this instance.
     */
    public int seed = 988982;
    /**
     * The constructor sets this to one constant, and it cannot change afterwards.
     */
    public final long salt;

    public MixHasher4() {
        salt = 320462407L;
    }

    /**
     * Returns one output byte per input byte, up to 32, so a 40-byte array yields 32 bytes and
     * null yields an empty array. h and r carry from byte to byte. The only part of each input
     * byte that is read is its low five bits, used as a rotate distance, so inputs that differ
     * only in bits 5 to 7, such as 0x01 and 0x21 at the same position, give the same output.
     */
    public byte[] mixBytes(byte[] data, int seedOffset) {
        int h = seedOffset ^ seed;
        int r = 0x1319e04e ^ Integer.reverse(h);
        int i = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; i < len; i++) {
            byte b = data[i];
            // r & 0x1f keeps the rotate distance in 0..31. Java masks rotate distances the same
            // way, so the mask only makes the range explicit.
            int mixed = h ^ Integer.rotateRight(r, r & 0x1f);
            int scaled = seed * mixed;
            int shift = b & 0x1f;
            r += scaled - Integer.rotateLeft(r, shift);
            int squared = r * r + Integer.rotateRight(r, shift);
            // h advances without reading the byte: it becomes twice the mixed value minus the
            // seed, wrapping on overflow.
            h = mixed + (mixed - seed);
            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(squared, 16) ^ h ^ r);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is the prefix, then the key
     * text, then a hex suffix from the running mix. state and rot carry over between entries, so a
     * key's suffix depends on the entries iterated before it. A null key or value becomes "null"
     * through String.valueOf. If two entries produce the same new key, the later one replaces the
     * earlier.
     */
    public Map<String, String> tagKeysRotate8(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 320462772;
        int rot = swapped ^ 0x1319dfb4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before the prefix is examined.
        if (map == null) {
            return out;
        }
        // A null prefix contributes nothing, the same as an empty one.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int n = 3;
            // Runs three passes with next equal to 2, 1 and 0, and exits once n reaches zero.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (Integer.rotateLeft(acc, next & 0x1f) == 23) {
                    state ^= acc >>> (acc & 0x1f);
                } else {
                    rot ^= (state + next) * 455;
                }
                n = next;
            }
            acc ^= state ^ state;
            state -= rot + rot;
            rot -= rot + state;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is one to eight characters; for example, -1 becomes ffffffff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 8) ^ acc ^ rot), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, appending each to the current piece and
     * closing the piece whenever the low three bits of the mix are zero. Joining the returned
     * pieces in order gives the truncated text reversed: for "abc" the characters arrive as c, b,
     * a, so the result might be ["cb", "a"] or ["cba"]. A null or empty string gives an empty
     * array.
     */
    public String[] splitReversed(String s) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 320462781;
        int rot = swapped ^ 0x1319dfbd;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            acc ^= state + rot;
            // Subtraction and multiplication bind tighter than XOR, so this is rot ^ ((acc - ch) ^
            // ((seed + acc) * 789)).
            int mixed = rot ^ (acc - ch ^ (this.seed + acc) * 789);
            // & binds tighter than ^, so (acc | mixed) ^ acc & 0x390 means (acc | mixed) ^ (acc &
            // 0x390).
            int next = state - (((acc | mixed) ^ acc & 0x390) - Integer.rotateLeft(mixed, state & 0x1f));
            state = next - ((mixed ^ Integer.reverseBytes(next)) - (next << (ch & 0x1f)));
            int n = 2;
            do {
                rot = ((acc | ch) ^ acc & 0x2aa) - state * acc
                        ^ Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateLeft(state, this.seed & 0x1f);
            } while (--n > 0);
            builder.append(ch);
            // A piece ends when bits 0 to 2 of the final mix are all zero, and the character just
            // appended becomes its last character.
            if (((Integer.rotateLeft(state, 18) ^ acc ^ rot) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Whatever remains after the loop becomes the last piece. The length check keeps an empty
        // trailing piece out.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds two positive long operands from the magnitudes of x and y plus small offsets taken
     * from the mix, runs Euclid's algorithm on them, and XORs the greatest common divisor with a
     * mix of the intermediate values. Working in long lets Math.abs handle Integer.MIN_VALUE,
     * whose magnitude 2147483648 does not fit in an int.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x1319e19d;
        // The unsigned shift applies only to 320463261, because >>> binds tighter than ^.
        int shifted = 0x1319e19d ^ 320463261 >>> (bits & 0x1f);
        int offset = bits + (mixed - x);
        int acc = shifted + (Integer.bitCount(shifted) ^ mixed);
        // branch is the low two bits of (mixed | x) ^ (mixed & 0x302). A value of 0 takes the
        // outer else, 1 adjusts acc, and 2 or 3 both adjust offset.
        int branch = ((mixed | x) ^ mixed & 0x302) & 3;
        if (branch != 0) {
            if (branch != 1) {
                offset ^= Integer.reverse(x) ^ mixed;
            } else {
                acc -= offset * mixed + (acc - mixed);
            }
        } else {
            acc ^= mixed ^ acc;
        }
        // Each operand is at least 1, because the magnitude and the masked byte are never
        // negative. The loop below therefore always reaches a zero remainder and ends.
        long a = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long b = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = a;
            a = b;
            // Trace for a = 12, b = 18: the pairs go (18, 12), (12, 6) and (6, 0), then a becomes
            // 0 and prev holds the divisor 6.
            if (a == 0L) {
                // The int expression mixed ^ (rotateLeft(acc, 9) - offset) is sign-extended to
                // long before the XOR, so a negative value sets all upper 32 bits of the result.
                return prev ^ (mixed ^ Integer.rotateLeft(acc, 9) - offset);
            }
            b = prev % a;
        }
    }

    /**
     * Counts tags built from each string's trimmed text plus a hex suffix of five mixed bits,
     * printed as "0" to "1f". Equal strings can receive different suffixes because the mix carries
     * across elements, and different strings can end up with the same tag. Keys keep first-seen
     * order. A null element contributes empty text and a hash of 0.
     */
    public Map<String, Integer> countTrimmedTags(String[] values) {
        int acc = this.seed;
        int state = Integer.reverse(acc) ^ 0x1319dee0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int[] steps = new int[4];
            // The shift distance is the low five bits of the string hash, so state can lose its
            // high bits here.
            state <<= hash & 0x1f;
            steps[0] = Integer.rotateRight(state, this.seed & 0x1f);
            steps[1] = 0;
            steps[2] = acc - 320462560;
            steps[3] = state + state;
            for (int j = 0; j < 4; j++) {
                state ^= 320462560 - state - (steps[j] ^ acc);
            }
            int base = this.seed;
            int mixed = acc ^ (acc + base) * 907;
            // branch comes from the constant and seed alone, so for a given seed every element
            // takes the same arm. The & 3 limits it to 0 through 3.
            int branch = Integer.rotateRight(320462560, base & 0x1f) & 3;
            int count = 1;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mixed = (mixed + state) * 635 + (320462560 >>> (mixed & 0x1f));
                } else if (branch == 2) {
                    mixed = this.seed ^ state;
                } else if (branch == 3) {
                    state -= mixed - hash;
                } else {
                    delta = Integer.rotateRight(state, this.seed & 0x1f) - (this.seed + state);
                    state += delta;
                }
            } else {
                delta = 0x1319dee0 ^ mixed;
                state += delta;
            }
            int current = this.seed;
            int sum = mixed + ((state + current) * 699 + (current + 320462560));
            acc = sum - (state - (sum - state));
            String raw = values[i];
            String tag = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(320462560, 8) ^ acc ^ state) & 0x1f);
            // A tag seen for the first time is stored with 1; each later sighting stores the
            // previous count plus one.
            Integer previous = counts.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Groups the first 32 values, visited from last to first, under keys 0 to 6 chosen by the mix.
     * Each list stores v ^ rot rather than v itself. The TreeMap returns keys in ascending order,
     * and only keys that received a value are present.
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 320463011;
        int rot = bits ^ 0x1319e0a3;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (; i < len; i++) {
            // len - 1 - i walks the truncated range backwards, so with 40 inputs the values read
            // are at indexes 31 down to 0.
            int v = values[len - 1 - i];
            state += ((acc | acc) ^ acc & 0x49) + (rot + state);
            int n = 4;
            // Four passes, with next going 3, 2, 1, 0.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (rot * next < 7) {
                    int tmp = Integer.bitCount(this.seed) ^ rot;
                    rot = rot * this.seed + tmp;
                } else {
                    acc ^= rot << (rot & 0x1f);
                }
                n = next;
            }
            int mixed = rot ^ Integer.rotateLeft(acc, rot & 0x1f);
            rot = (mixed ^ v) - (mixed - acc);
            Integer.rotateRight(acc, 1);
            acc = (this.seed | state) ^ state & 0x1e5 ^ (rot + state) * 665;
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..6; for
            // example, a masked value of 20 gives key 6.
            int key = ((Integer.rotateLeft(state, 27) + rot ^ acc) & 0x7fffffff) % 7;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(Integer.valueOf(v ^ rot));
        }
        return out;
    }

    /**
     * Returns the position of the last element among the first 32 at which the running mix equals
     * target, or -1 when none does or values is null. target also seeds acc. Every element updates
     * the mix whether or not it matches, so whether index i matches depends on all elements up to
     * i.
     */
    public int findLastIndex(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int state = 320462984;
        int rot = reversed ^ 0x1319e088;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = state + (rot * state ^ rot - acc);
            int scaled = rot - (rot + v) * 701;
            acc = (acc ^ step) + step * step;
            rot = scaled - (scaled ^ scaled);
            int diff = rot - v;
            int same = diff - (diff - diff);
            state = same - ((seed ^ same) - (same ^ rot));
            // Later matches overwrite earlier ones, so with matches at 2 and 5 the method returns
            // 5.
            if ((Integer.rotateLeft(state, 16) ^ acc ^ rot) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Scans the first 32 values with its own mix, records the last index whose combined value
     * equals target, and returns -1 when there is no such index.
     */
    public int findLastMatch(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int state = 320462545;
        int rot = reversed ^ 0x1319ded1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as acc ^ (rot - acc).
            int mixed = acc ^ rot - acc;
            rot = (rot ^ mixed) + ((seed | state) ^ state & 0x344);
            int step = mixed - ((state | rot) ^ state & 0x301);
            // Four rounds feed state back into itself. The shift distance comes from step, which
            // stays fixed across the rounds.
            for (int j = 0; j < 4; j++) {
                int tmp = state - (step + rot ^ rot >>> (rot & 0x1f));
                state = tmp + (tmp >>> (step & 0x1f));
            }
            int next;
            // The comparison is signed, and the left shift can move bits into the sign position,
            // so the arm taken can flip for large step values.
            if (step << (state & 0x1f) <= rot) {
                next = state * step + (state >>> (rot & 0x1f));
                rot += (next ^ next) + step * v;
            } else {
                next = state - rot * v;
            }
            acc = step ^ (rot << (next & 0x1f)) + step * next;
            state = next - (v + next);
            // + binds tighter than ^, so this is (rotateLeft(state, 11) + rot) ^ acc.
            if ((Integer.rotateLeft(state, 11) + rot ^ acc) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Combines two ints into one hash. The XOR of x, y and seed feeds most steps, but x alone
     * supplies the shift distance, so swapping the arguments can change the result.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reversed = Integer.reverse(mixed);
        int state = 320462490;
        int folded = Integer.reverse(seed) ^ mixed;
        int shift = x & 0x1f;
        // 320462490 >> shift is an arithmetic shift of the constant by x's low five bits. The
        // whole sum is then multiplied by 377 with int wraparound.
        int acc = ((reversed ^ 0x1319de9a ^ (folded ^ 320462490 >> shift)) + seed) * 377;
        int n = 2;
        // Two passes, with n equal to 2 and then 1. Each pass chooses its arm afresh from acc - n.
        do {
            if (acc - n <= mixed) {
                state -= acc - state + (acc >>> shift);
            } else {
                state += (state >>> (n & 0x1f)) + Integer.rotateRight(mixed, mixed & 0x1f);
            }
        } while (--n > 0);
        int rotated = Integer.rotateLeft(state, seed & 0x1f);
        int sum = acc + Integer.rotateLeft(mixed, seed & 0x1f);
        int scaled = rotated ^ (rotated + rotated) * 317;
        // Parsed as (rotateLeft(scaled, 7) + (sum ^ ((scaled + sum) ^ (mixed << (sum & 0x1f))))) ^
        // mixed.
        return Integer.rotateLeft(scaled, 7) + (sum ^ (scaled + sum ^ mixed << (sum & 0x1f))) ^ mixed;
    }

    /**
     * Hashes x through a newly created MixHasher3 and mixes that result with seed. x reaches the
     * output only through hashInt, so two inputs with the same hashInt value give the same result.
     */
    public int mixWithHasher(int x) {
        int hashed = new MixHasher3().hashInt(x);
        int mixed = seed ^ hashed;
        int rot = 0x1319df4d ^ Integer.reverseBytes(mixed);
        int acc = rot - rot;
        // & binds tighter than ^, giving (mixed | rot) ^ (rot & 0x260) ^ ((seed | rot) ^ (rot &
        // 0x27b)).
        int mask = (mixed | rot) ^ rot & 0x260 ^ ((seed | rot) ^ rot & 0x27b);
        int state = rot - (acc ^ hashed);
        Integer.reverse(hashed);
        for (int i = 0; i < 3; i++) {
            acc += acc >> (state & 0x1f) ^ (state ^ state);
        }
        // Parsed as (rotateLeft(acc, 30) - state) ^ mask.
        return Integer.rotateLeft(acc, 30) - state ^ mask;
    }

    /**
     * Hashes up to the first 64 characters of s, keyed by key and seed, into a 32-bit result. A
     * null string hashes exactly like the empty string, and characters after index 63 do not
     * affect the result.
     */
    public int hashString(String s, int key) {
        int acc = key ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 320462532;
        int rot = swapped ^ 0x1319dec4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            // branch is the low two bits of (rotated | state) ^ (rotated & 0x26f). A value of 0
            // sets rot from the character, 1 folds seed into state, and 2 or 3 both add to
            // rotated.
            int branch = ((rotated | state) ^ rotated & 0x26f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    rotated += (rot | rotated) ^ rot & 0x3cd;
                } else {
                    state ^= seed ^ rot;
                }
            } else {
                rot = state + ch;
            }
            // Parsed as rotated ^ ((bitCount(ch) ^ rot) + (state >>> (ch & 0x1f))).
            int mixed = rotated ^ (Integer.bitCount(ch) ^ rot) + (state >>> (ch & 0x1f));
            int n = 2;
            // Two passes, with n = 2 then 1. A signed comparison of rot against its own rotation
            // picks the arm on each pass.
            do {
                if (Integer.rotateLeft(rot, state & 0x1f) > rot) {
                    rot ^= (seed | mixed) ^ mixed & 0x370;
                } else {
                    mixed = (state + n) * 657 - rot * n;
                }
            } while (--n > 0);
            acc = mixed + (rot - state);
        }
        // Parsed as (rotateLeft(state, 8) + rot) ^ acc.
        return Integer.rotateLeft(state, 8) + rot ^ acc;
    }

    /**
     * Groups the first 32 values, read from last to first, under keys 0 to 9 and stores v ^ rot in
     * each list. The LinkedHashMap keeps keys in the order each was first produced, unlike the
     * ascending order of groupByModSeven.
     */
    public Map<Integer, List<Integer>> groupByModTen(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 320462546;
        int rot = reversed ^ 0x1319ded2;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int n = 3;
            // Three passes driven only by state and rot. acc is overwritten on each pass, not
            // accumulated.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                acc = state * state - (state << (this.seed & 0x1f));
                state += rot + rot - Integer.rotateLeft(rot, state & 0x1f);
                n = next;
            }
            // Four rounds in which rot and acc feed each other. j enters only through state - j.
            for (int j = 0; j < 4; j++) {
                rot += acc + state + Integer.rotateRight(state, rot & 0x1f);
                acc += Integer.rotateLeft(rot, state & 0x1f) + (state - j);
            }
            state = Integer.reverse(rot) ^ rot;
            int mixed = acc - (acc * acc ^ (state + v) * 125);
            acc = mixed ^ (Integer.rotateRight(state, rot & 0x1f) ^ mixed - rot);
            // Clearing the sign bit keeps the remainder in 0..9; for example, a masked value of
            // 123 gives key 3.
            int key = ((Integer.rotateLeft(state, 22) + rot ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(Integer.valueOf(v ^ rot));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, consuming them from last to first, so for "ab" the b
     * is mixed first. Null hashes like the empty string.
     */
    public int hashStringReversed(String s, int key) {
        int acc = key ^ seed;
        // acc starts from key ^ seed, while rot starts from the bit count of that value, which
        // lies between 0 and 32.
        int bits = Integer.bitCount(acc);
        int state = 320463268;
        int rot = bits ^ 0x1319e1a4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int base = acc + ((seed | rot) ^ rot & 0x79);
            int mixed = base + (rot - base ^ (Integer.reverse(state) ^ state));
            // Compares state with (state | ch) ^ (state & 0x3ca). The character decides whether
            // acc is rebuilt from rot or set to mixed * seed.
            if (((state | ch) ^ state & 0x3ca) != state) {
                int rotated = Integer.rotateLeft(rot, state & 0x1f) ^ rot >>> (ch & 0x1f);
                acc = rotated + ((rot ^ rotated) - (rotated - ch));
            } else {
                acc = mixed * seed;
            }
            // Additive operators bind tighter than ^, so this is state ^ (state - ch + (acc +
            // state) * 161) ^ (acc - seed - (rot << (acc & 0x1f))).
            state = state ^ state - ch + (acc + state) * 161 ^ acc - seed - (rot << (acc & 0x1f));
        }
        return Integer.rotateLeft(state, 5) + rot ^ acc;
    }

    /**
     * Builds an insertion-ordered map whose keys are prefix + key text + hex suffix and whose
     * values are the originals passed through String.valueOf. The key's hashCode enters the mix
     * and state carries between entries, so the suffix depends on both the key and its position.
     */
    public Map<String, String> tagKeysRotate12(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 320462725;
        int rot = reversed ^ 0x1319df85;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int n = 2;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // Unsigned right shift by acc's low five bits. acc does not change inside this
                // loop, so both passes drop the same number of bits.
                rot >>>= acc & 0x1f;
                state ^= acc + rot;
                n = next;
            }
            int base = this.seed;
            int diff = rot - (rot - base + rot * rot);
            int mixed = (diff ^ ((acc | diff) ^ acc & 0x3a1) + (base ^ acc)) + (acc ^ hash);
            int squared = acc ^ mixed * mixed;
            int shift = state & 0x1f;
            // Shift binds tighter than ^, giving lowestOneBit(mixed) ^ state ^ (squared << shift).
            rot = Integer.lowestOneBit(mixed) ^ state ^ squared << shift;
            int folded = squared ^ rot * hash + (squared - squared);
            acc = folded - ((folded >> shift) - (hash + folded) * 165);
            // The suffix is (rotateLeft(state, 12) - rot) ^ acc, printed as unsigned hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 12) - rot ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values at which the mix equals target, or -1 when
     * there is none.
     */
    public int findLastHit(int[] values, int target) {
        int acc = this.seed ^ target;
        int reversed = Integer.reverse(acc);
        int state = 320463266;
        int rot = reversed ^ 0x1319e1a2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int current = this.seed;
            rot = rot - ((acc >> (state & 0x1f)) - (rot << (current & 0x1f))) - (acc + acc) * 155;
            // Shifting rot left by v's low five bits clears its two low bits whenever that
            // distance is 2 or more, so branch is nonzero only when v & 0x1f is 0 or 1. For v = 5,
            // branch is 0 and state takes the update in the else arm.
            int branch = rot << (v & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    rot -= acc ^ rot;
                } else {
                    rot ^= acc - rot + (state + state);
                }
            } else {
                state -= ((state | state) ^ state & 0x128) + v * state;
            }
            int tmp;
            if (rot - 1 != rot) {
                tmp = acc + (acc * acc + (Integer.reverseBytes(acc) ^ acc));
            } else {
                tmp = current + rot - (state - 1);
            }
            int zero = rot - rot;
            state ^= tmp * state ^ zero;
            acc = tmp - zero;
            // Parsed as (rotateLeft(state, 17) - rot) ^ acc; a later match replaces an earlier
            // index.
            if ((Integer.rotateLeft(state, 17) - rot ^ acc) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Produces an insertion-ordered map with keys prefix + key text + a hex suffix of
     * (rotateLeft(state, 29) + rot) ^ acc, and with values converted by String.valueOf. The key's
     * hashCode seeds mixed, four rounds update state and mixed, and a signed comparison picks how
     * acc and tmp are formed. acc, state and rot all carry over to the next entry.
     */
    public Map<String, String> tagKeysRotate29(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 320463165;
        int rot = swapped ^ 0x1319e13d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mixed = rot ^ rot * hash;
            state ^= (state + mixed) * 673;
            int n = 4;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // hash & 0x1f fixes the rotate distance for all four rounds, while mixed changes
                // every round.
                state += Integer.rotateLeft(acc, hash & 0x1f) ^ ((this.seed | mixed) ^ mixed & 0x3f);
                mixed = acc * mixed - (acc << (mixed & 0x1f));
                n = next;
            }
            int tmp;
            // Signed comparison on the wrapped difference state - acc.
            if (state - acc > mixed) {
                acc += (this.seed ^ state) - (hash ^ state);
                tmp = mixed - (Integer.bitCount(state) ^ mixed);
            } else {
                tmp = mixed - hash + (acc + state);
            }
            rot = tmp + (state >>> (state & 0x1f) ^ this.seed + tmp);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 29) + rot ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a ratio (k + 1) / (|rot| + 1) taken from the mix,
     * where k is seven mixed bits in 0..127. The denominator is at least 1, so there is no
     * division by zero. NaN and infinite inputs stay NaN or infinite, and zero stays zero.
     */
    public double[] sampleDoubles(double[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 320462631;
        int rot = reversed ^ 0x1319df27;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            Integer.lowestOneBit(this.seed);
            // Three XOR-rotate rounds on acc, each rotating by seed's low five bits.
            for (int t = 0; t < 3; t++) {
                acc ^= Integer.rotateRight(acc, this.seed & 0x1f);
            }
            int n = 3;
            int next = state + ((rot >> (acc & 0x1f)) - (state >> (state & 0x1f)));
            acc -= rot + next;
            state = next ^ rot ^ (this.seed ^ rot);
            // Three passes with m = 2, 1, 0. The ternary uses lowestOneBit(state) ^ state when
            // state * acc equals m, and a shifted difference otherwise.
            while (true) {
                int m = n - 1;
                if (n <= 0) {
                    break;
                }
                rot ^= state * acc == m ? Integer.lowestOneBit(state) ^ state : (acc >>> (m & 0x1f)) - (rot - acc);
                n = m;
            }
            rot ^= acc;
            // Example: value 2.0 with k = 3 and rot = -7 gives 2.0 * 4 / 8 = 1.0. Converting rot
            // to double before Math.abs keeps the magnitude of Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(state, 2) ^ acc ^ rot) & 0x7f) + 1.0) / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values at which the mix equals target, or -1 when
     * there is none.
     */
    public int findLastPosition(int[] values, int target) {
        int acc = this.seed ^ target;
        int bits = Integer.bitCount(acc);
        int state = 320462992;
        int rot = bits ^ 0x1319e090;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = rot & 0x1f;
            // Precedence makes this (acc >>> shift) & 3, the two bits of acc at positions shift
            // and shift + 1, which select one of four updates.
            int branch = acc >>> shift & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state *= rot;
                } else if (branch == 2) {
                    int current = this.seed;
                    rot = (state ^ current) - (rot + current) * 835;
                } else if (branch == 3) {
                    acc ^= (rot + rot) * 237;
                } else {
                    delta = acc + rot;
                    acc -= delta;
                }
            } else {
                delta = state >>> shift;
                acc -= delta;
            }
            // Parsed as state ^ ((rot - v) ^ (state - rot)).
            int mixed = state ^ (rot - v ^ state - rot);
            rot = ((acc | mixed) ^ acc & 0x2c8) + (((rot + mixed) * 209 - (rot >>> (acc & 0x1f)) | mixed) ^ mixed & 0x5c);
            state = mixed - (mixed ^ mixed ^ rot * acc);
            if ((Integer.rotateLeft(state, 24) ^ acc ^ rot) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Mixes one int with seed into a 32-bit result. A base value built from x and seed drives four
     * fixed steps, and rotations then combine the pieces.
     */
    public int mixInt(int x) {
        int[] steps = new int[4];
        int acc = seed ^ x;
        int base = (Integer.reverse(acc) ^ 0x1319e0c3) + (Integer.highestOneBit(seed) ^ 0x1319e0c3);
        // steps holds 2 * base, base minus the constant, 2 * base again, and zero. Each pass XORs
        // acc with a term built from one entry.
        int doubled = steps[0] = base + base;
        steps[1] = base - 320463043;
        steps[2] = doubled;
        steps[3] = base - base;
        for (int i = 0; i < 4; i++) {
            // (0x1319e0c3 | base) ^ 1 is the same on every pass, so only steps[i] varies.
            acc ^= 320463043 - steps[i] + ((0x1319e0c3 | base) ^ 1);
        }
        int state = 320463043 + (acc + acc);
        int sum = base + (Integer.rotateRight(acc, state & 0x1f) + (seed + base));
        // Parsed as (rotateLeft(state, 30) - sum) ^ (acc - (x ^ sum)).
        return Integer.rotateLeft(state, 30) - sum ^ acc - (x ^ sum);
    }

    /**
     * Hashes up to the first 64 characters from last to first, using state, shifted and acc. Null
     * and "" hash alike.
     */
    public int hashStringReversedAlt(String s, int key) {
        int acc = key ^ seed;
        int state = Integer.reverseBytes(acc) ^ 0x1319e205;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // >> is arithmetic, so a negative state fills with ones from the left.
            int shifted = state >> (ch & 0x1f);
            int mixed = state - (Integer.reverseBytes(state) ^ state ^ seed + state)
                    + (Integer.rotateLeft(320463365, 5) - 320463365 * ch);
            // Two passes. Depending on a signed comparison with a wrapped product, each pass
            // either changes shifted or grows mixed.
            for (int j = 0; j < 2; j++) {
                if ((mixed + 320463365) * 135 <= mixed) {
                    shifted ^= Integer.highestOneBit(320463365) ^ mixed;
                } else {
                    mixed += mixed - j + Integer.rotateRight(mixed, seed & 0x1f);
                }
            }
            state = mixed ^ ((mixed | shifted) ^ mixed & 0x2f2 ^ (0x1319e205 ^ mixed));
            acc = shifted - ((Integer.reverse(shifted) ^ 0x1319e205) + (ch ^ state));
        }
        // Parsed as (rotateLeft(320463365, 25) + state) ^ acc.
        return Integer.rotateLeft(320463365, 25) + state ^ acc;
    }

    /**
     * Folds the first 32 longs into one long. Each value's two halves are XORed into folded, which
     * steers rotates and a three-pass update. The result packs a mixed word into the high 32 bits
     * and state into the low 32 bits; null or empty input still returns that packing of the
     * starting state.
     */
    public long foldLongs(long[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 320462783;
        int rot = bits ^ 0x1319dfbf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            // Example: 0x0000000100000002L folds to 1 ^ 2 = 3, so shift below becomes 3.
            int folded = (int) (value ^ value >>> 32);
            rot = Integer.rotateLeft(rot, rot & 0x1f);
            int mixed = acc + acc + (acc << (rot & 0x1f));
            state ^= (mixed << (mixed & 0x1f)) - ((mixed | mixed) ^ mixed & 0x123);
            int shift = folded & 0x1f;
            acc = mixed - (rot * rot ^ Integer.rotateLeft(state, shift));
            int n = 3;
            // Three passes with next = 2, 1, 0.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (((acc | state) ^ acc & 0x210) > next) {
                    acc ^= Integer.rotateLeft(state, shift) - ((state | folded) ^ state & 0x232);
                } else {
                    acc += acc + next ^ ((rot | next) ^ rot & 0x1e1);
                }
                n = next;
            }
        }
        // Parsed as ((long) high << 32) ^ (state & 0xffffffffL). The mask stops a negative state
        // from being sign-extended over the high word.
        return (long) (Integer.rotateLeft(state, 7) ^ acc ^ rot) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns an array the same length as the truncated input, one mixed int per element. acc and
     * rot carry forward, so each output depends on all earlier values.
     */
    public int[] transformInts(int[] values) {
        int acc = this.seed;
        Integer.bitCount(acc);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int rot = 320462883;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixed = acc >> (rot & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
            // Three rounds that repeatedly multiply acc by seed and XOR the product in. mixed
            // finishes as (acc + 2) * 951 from the last round.
            for (int t = 0; t < 3; t++) {
                acc ^= this.seed * acc;
                mixed = (acc + t) * 951;
            }
            int u = mixed - ((acc | v) ^ acc & 0x26a);
            // acc is shifted left by v's low five bits and compared with 4 as a signed int.
            if (acc << (v & 0x1f) != 4) {
                acc += ((acc | rot) ^ acc & 0x3ab) + (u + u) * 93;
                rot -= v ^ acc;
            } else {
                u ^= v * u + (this.seed + acc) * 623;
            }
            // Parsed as (acc + rot + (bitCount(seed) ^ u)) ^ u.
            int sum = acc + rot + (Integer.bitCount(this.seed) ^ u) ^ u;
            int next = sum + (rot + sum - (acc >>> (sum & 0x1f)));
            rot ^= Integer.rotateRight(next, rot & 0x1f);
            out[i] = next ^ (Integer.rotateLeft(rot, 19) ^ acc);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, packing (rotateLeft(state, 9) + rot) ^ acc into the high
     * half and state into the low half.
     */
    public long foldLongsAlt(long[] values) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 320462900;
        int rot = swapped ^ 0x1319e034;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int next = state - (this.seed * rot + acc * rot);
            state = next ^ ((acc + next) * 191 ^ next * folded);
            int mixed = ((acc | state) ^ acc & 0xe5) + (rot + acc);
            int shift = state & 0x1f;
            Integer.rotateRight(mixed, shift);
            Integer.rotateRight(state, folded & 0x1f);
            // state and shift stay fixed here, so three rounds add state << shift to mixed three
            // times with wraparound.
            for (int t = 0; t < 3; t++) {
                mixed += state << shift;
            }
            rot = mixed - Integer.rotateRight(state, this.seed & 0x1f);
            // Each value's bit-reversed fold is XORed into acc.
            acc ^= Integer.reverse(folded);
        }
        return (long) (Integer.rotateLeft(state, 9) + rot ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Builds an insertion-ordered map from prefix + key text + hex suffix to
     * String.valueOf(value). The suffix comes from (rotateLeft(state, 9) - rot) ^ acc, and state,
     * rot and acc carry between entries.
     */
    public Map<String, String> tagKeysRotate9(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 320462574;
        int rot = swapped ^ 0x1319deee;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int base = acc + (Integer.highestOneBit(acc) ^ state);
            // The three step values are fixed before the loop, while state changes on every round.
            int[] steps = {rot - state, (rot + rot) * 235, rot + state};
            for (int j = 0; j < 3; j++) {
                state -= (steps[j] + state) * 389 - (state - base);
            }
            int shift = hash & 0x1f;
            // Parsed as rot ^ ((rot >>> shift) + rotateLeft(rot, shift)), with shift taken from
            // the key hash.
            int mixed = rot ^ (rot >>> shift) + Integer.rotateLeft(rot, shift);
            int folded = mixed ^ ((hash | mixed) ^ mixed & 0x1cb) + (state >>> shift);
            rot = folded ^ (folded + state ^ folded - base);
            acc = base - (state - rot);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 9) - rot ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is what remains after subtracting one packed 64-bit mix for
     * each of elements 0..i, with long wraparound. For three inputs the array holds three totals,
     * and the last includes all three terms.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 320462810;
        int rot = swapped ^ 0x1319dfda;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int[] steps = new int[3];
            int mixed = acc ^ Integer.rotateLeft(rot, acc & 0x1f);
            steps[0] = this.seed * state;
            steps[1] = (state | rot) ^ state & 0x3bd;
            steps[2] = state ^ mixed;
            for (int t = 0; t < 3; t++) {
                mixed ^= Integer.rotateRight(state, steps[t] & 0x1f);
            }
            rot ^= Integer.rotateLeft(rot, v & 0x1f);
            for (int t = 0; t < 2; t++) {
                if (state - mixed != mixed) {
                    rot ^= mixed - mixed;
                } else {
                    state += mixed - this.seed - (mixed ^ rot);
                }
            }
            acc = state - rot;
            // Precedence gives ((long) high << 32) ^ (state & 0xffffffffL), and the whole packed
            // value is subtracted.
            sum -= (long) (Integer.rotateLeft(state, 22) + rot ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts tags made from each trimmed string plus a hex suffix of five mixed bits, keeping
     * first-seen order. A null element gives empty text and hash 0, and a repeated tag increments
     * its count.
     */
    public Map<String, Integer> countTrimmedTagsAlt(String[] values) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 320462530;
        int rot = swapped ^ 0x1319dec2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int mixed = state ^ Integer.reverseBytes(this.seed);
            int next = acc - (mixed * rot ^ Integer.rotateLeft(acc, this.seed & 0x1f));
            state = (mixed + next) * 275 - (mixed ^ hash);
            int tmp = next - next * hash;
            // (state + rot) * 579 wraps before it is compared with state.
            if ((state + rot) * 579 != state) {
                int current = this.seed;
                tmp -= current * state ^ state - current;
                rot *= state;
            } else {
                state += (rot + hash) * 389;
            }
            acc = tmp - ((Integer.bitCount(hash) ^ state) + Integer.rotateLeft(tmp, tmp & 0x1f));
            String raw = values[i];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 7) ^ acc ^ rot) & 0x1f);
            Integer previous = counts.get(tag);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in their original order, into pieces, closing a piece when
     * the low two bits of the mix are zero. Joining the returned list gives back the truncated
     * text, and null or "" gives an empty list.
     */
    public List<String> chunkForward(String s) {
        int acc = this.seed;
        int state = Integer.reverse(acc) ^ 0x1319dec7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int mixed = (acc ^ Integer.highestOneBit(state)) + (this.seed + state);
            int n = 2;
            do {
                state -= (0x1319dec7 | mixed) ^ 0x285;
                mixed ^= 320462535 >>> (this.seed & 0x1f);
            } while (--n > 0);
            int next;
            // Compares state ^ (state & 0x296) with the character's code.
            if (((state | state) ^ state & 0x296) != ch) {
                int shift = mixed & 0x1f;
                state += 320462535 << shift;
                next = mixed ^ Integer.rotateLeft(mixed, shift);
            } else {
                next = mixed - (320462535 + state) * 883;
            }
            // Subtracting the negative literal adds its magnitude. Inside the parentheses, & binds
            // tighter than ^.
            acc = next ^ ((next | 0x1319dec7) ^ next & 0x1fa) - -826556751;
            state -= 320462535 * ch;
            builder.append(ch);
            if (((Integer.rotateLeft(320462535, 19) ^ acc ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters, in order, into pieces, closing one when the low three bits
     * of (rotateLeft(state, 30) - rot) ^ acc are zero.
     */
    public List<String> chunkForwardAlt(String s) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 320462575;
        int rot = bits ^ 0x1319deef;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int mixed = rot ^ state + (this.seed + state + (Integer.reverseBytes(acc) ^ acc));
            int n = 4;
            int masked;
            int doubled;
            // Four passes. masked and doubled keep their values from the last pass, and acc is
            // replaced on each pass by doubled * 353.
            do {
                masked = acc & 0x195 ^ (acc | mixed);
                doubled = mixed + mixed;
                acc = doubled * 353;
            } while (--n > 0);
            int current = this.seed;
            state = masked - ((mixed + current) * 889 + (mixed >>> (ch & 0x1f)));
            int next;
            if (mixed - state > ch) {
                next = mixed - (Integer.rotateLeft(mixed, current & 0x1f) ^ (state ^ state));
                acc += (next + acc) * 683;
            } else {
                next = mixed + (doubled + (state - acc));
            }
            int sum = next + acc;
            rot = (next + this.seed) * 19 ^ sum;
            builder.append(ch);
            if (((Integer.rotateLeft(state, 30) - rot ^ acc) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Spreads one contribution per character over three buckets: each of the first 64 characters
     * adds (state & 3) + 1, which is 1 to 4, to the bucket picked by the mix. The bucket totals
     * therefore sum to between len and 4 * len, which is 3 to 12 for "abc".
     */
    public int[] countBuckets(String s) {
        int acc = this.seed;
        int state = 0x1319e20b ^ Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int shift = state & 0x1f;
            int mixed = Integer.rotateRight(acc, shift) - (state >> shift);
            int current = this.seed;
            // When the condition is false, state and acc change only through the XOR below.
            if (((state | current) ^ state & 0x21a) != state) {
                state = (acc >> (acc & 0x1f)) - state * state;
                acc += mixed + acc;
            }
            acc ^= current ^ state;
            int zero = state - state;
            // Clearing the sign bit before % 3 keeps the index in 0..2.
            out[((Integer.rotateLeft((Integer.bitCount(state) ^ state) + (zero + state), 21) + state ^ acc) & 0x7fffffff) % 3] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces, closing a piece when
     * bit 2 (value 4) of the mix is clear. Joining the pieces gives the truncated text reversed.
     */
    public List<String> chunkReversed(String s) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 320462587;
        int rot = bits ^ 0x1319defb;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Two passes with shift distances 0 and 1; each pass either resets state from rot or
            // grows acc.
            for (int j = 0; j < 2; j++) {
                if (acc << (j & 0x1f) > rot) {
                    state = Integer.rotateRight(rot, acc & 0x1f) + (state >>> (this.seed & 0x1f));
                } else {
                    acc += (state + state) * 517;
                }
            }
            int current = this.seed;
            acc ^= state ^ current;
            rot = ((rot + rot) * 705 + (rot ^ acc) + current) * 707 - (acc ^ state);
            state += (acc + state) * 33;
            builder.append(ch);
            if (((Integer.rotateLeft(state, 26) ^ acc ^ rot) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the packed 64-bit mixes of elements 0..i, where
     * the high half is (rotateLeft(state, 12) - rot) ^ acc and the low half is state.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 320463275;
        int rot = swapped ^ 0x1319e1ab;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long sum = 0L;
        for (; i < len; i++) {
            int v = values[i];
            int mixed = rot ^ ((acc | rot) ^ acc & 0x325 ^ (Integer.reverseBytes(this.seed) ^ rot));
            int current = this.seed;
            // acc * current wraps before the signed comparison with state.
            if (acc * current < state) {
                state -= acc + mixed - current * mixed;
                acc -= mixed * mixed + (state - acc);
            } else {
                state += (acc + acc) * 675;
            }
            // v enters the mix only here, multiplied by state.
            rot = mixed ^ (acc ^ acc) + v * state;
            acc += (state + state) * 949;
            sum ^= (long) (Integer.rotateLeft(state, 12) - rot ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes one int with seed. A four-pass loop updates state and acc, then a two-pass loop either
     * folds reversed acc into mixed or doubles scaled.
     */
    public int mixIntAlt(int x) {
        int acc = seed ^ x;
        int bits = Integer.bitCount(acc);
        int state = 320463332;
        int rot = bits ^ 0x1319e1e4;
        int n = 4;
        // Four passes with n = 4, 3, 2, 1; the arm depends on a signed comparison of state - n
        // with acc.
        do {
            if (state - n <= acc) {
                state -= acc >> (state & 0x1f);
            } else {
                acc -= (rot + acc) * 611 ^ (acc ^ acc);
            }
        } while (--n > 0);
        int mixed = rot + (acc ^ x ^ Integer.rotateLeft(rot, rot & 0x1f));
        int scaled = mixed * x;
        int m = 2;
        while (true) {
            int next = m - 1;
            if (m <= 0) {
                break;
            }
            if ((mixed + scaled) * 153 < next) {
                mixed = mixed ^ Integer.reverse(acc) ^ mixed + x;
            } else {
                // Doubling with wraparound; two doublings multiply scaled by 4.
                scaled += scaled;
            }
            m = next;
        }
        int sum = acc + (x ^ scaled ^ (acc + scaled) * 345);
        // Parsed as rotateLeft((sum | scaled) ^ (sum & 0xdc), 20) ^ sum ^ mixed.
        return Integer.rotateLeft((sum | scaled) ^ sum & 0xdc, 20) ^ sum ^ mixed;
    }

    /**
     * Counts weighted hits in 16 bins: each of the first 64 characters, taken from last to first,
     * adds (rot & 3) + 1, which is 1 to 4, to one bin chosen by the mix. The totals over all bins
     * lie between len and 4 * len, for example 2 to 8 for "ab".
     */
    public int[] histogram16(String s) {
        int bits = Integer.bitCount(seed);
        int state = 320462909;
        int rot = bits ^ 0x1319e03d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int mixed = rot ^ rot ^ (rot ^ state);
            int t = mixed + (mixed + mixed) * 997;
            // Compares bitCount(ch) ^ state with the character code as signed ints.
            if ((Integer.bitCount(ch) ^ state) >= ch) {
                int shift = ch & 0x1f;
                rot = rot - (state + rot) * 847 ^ (t >> shift ^ Integer.rotateLeft(state, shift));
            } else {
                t -= Integer.rotateRight(rot, ch & 0x1f);
            }
            int sum = t + ((rot + seed) * 443 - (Integer.highestOneBit(t) ^ t));
            rot = (sum + sum) * 97 ^ (sum + ch) * 959;
            state -= ch + state ^ Integer.rotateRight(state, seed & 0x1f);
            // Masking the sign bit before % 16 keeps the bin index in 0..15.
            bins[((Integer.rotateLeft(state, 10) ^ sum ^ rot) & 0x7fffffff) % 16] += (rot & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last index among the first 32 values at which (rotateLeft(state, 9) - rot) ^ acc
     * equals target, or -1. acc is set once from seed ^ target and not reassigned in the loop, so
     * only state and rot move with the values.
     */
    public int findLastOccurrence(int[] values, int target) {
        int acc = this.seed ^ target;
        int swapped = Integer.reverseBytes(acc);
        int state = 320462467;
        int rot = swapped ^ 0x1319de83;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixed = rot + ((Integer.reverse(v) ^ state) - (state >>> (state & 0x1f)));
            // Each of the three rounds adds acc ^ seed to mixed and XORs seed * acc into state,
            // and both terms are the same every round.
            for (int j = 0; j < 3; j++) {
                int current = this.seed;
                mixed += acc ^ current;
                state ^= current * acc;
            }
            int sum = mixed + this.seed * state;
            rot = sum + (v ^ sum);
            if ((Integer.rotateLeft(state, 9) - rot ^ acc) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Combines two ints with seed. x alone also supplies a shift distance, so the arguments are
     * not interchangeable in general.
     */
    public int mixPairAlt(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed);
        int rot = 0x1319e13b ^ bits;
        Integer.rotateLeft(mixed, rot & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds rebuilds mixed from rot, bits and the previous mixed's low
            // five bits.
            mixed = Integer.rotateRight(rot, mixed & 0x1f) ^ bits;
        }
        int diff = bits + (rot - mixed);
        // Precedence gives ((x + rot) * 475) ^ ((diff + (rot + mixed + rotateRight(diff, mixed &
        // 0x1f))) >> (x & 0x1f)), so only the sum is arithmetically shifted.
        int shifted = (x + rot) * 475 ^ diff + (rot + mixed + Integer.rotateRight(diff, mixed & 0x1f)) >> (x & 0x1f);
        int tail = mixed - (seed * mixed + (shifted - mixed));
        return Integer.rotateLeft(shifted, 8) ^ tail ^ rot;
    }

    /**
     * Returns running totals. Each element subtracts one packed long whose high half is
     * rotateLeft(320462551, 11) ^ acc ^ state and whose low half is always 320462551, because &
     * binds tighter than ^ in the packing.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int acc = this.seed;
        int state = Integer.bitCount(acc) ^ 0x1319ded7;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            acc ^= 0x1319ded7 ^ state ^ (Integer.lowestOneBit(state) ^ acc);
            int mixed = state ^ (Integer.bitCount(320462551) ^ acc) + (state + 320462551) * 575;
            for (int t = 0; t < 4; t++) {
                // Four rounds; & binds tighter than ^, giving (mixed & 0x307) ^ mixed ^ (seed ^
                // mixed).
                mixed = mixed & 0x307 ^ (mixed | mixed) ^ (this.seed ^ mixed);
            }
            int sum = mixed + acc;
            // sum * 227 + sum * 485 equals sum * 712 under int wraparound.
            int scaled = sum * 227 + sum * 485;
            state = Integer.reverseBytes(acc) ^ scaled ^ scaled;
            total -= (long) (Integer.rotateLeft(320462551, 11) ^ acc ^ state) << 32 ^ 320462551 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
}
