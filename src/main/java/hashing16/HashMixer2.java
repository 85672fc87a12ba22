package hashing16;

import app.hash109.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method reads only seed and its arguments, keeps working state in locals, and returns a new
 * object without writing to its inputs. int arithmetic wraps modulo 2^32 and is never checked.
 */
public final class HashMixer2 {
    /**
     * Every output depends on seed, including the hex suffixes added to map keys. Changing it
     * changes all results.
     */
    public int seed = 921858;
    public final long salt;

    public HashMixer2() {
        salt = 840439466L;
    }

    public String[] splitChunks(String input) {
        int state = seed;
        int marker = 840439511;
        int tag = Integer.reverseBytes(state) ^ 0x321816d7;
        String value = input != null ? input : "";
        // Only the first 64 characters are read and longer input is truncated without notice. Null
        // counts as empty.
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters back to front. Chunks therefore come out last-first,
            // each with its text reversed, and joining them gives the reversed prefix ("abc"
            // yields pieces of "cba").
            char ch = value.charAt(limit - 1 - i);
            for (int k = 0; k < 4; k++) {
                tag += tag >> (seed & 31);
                state = (marker + marker) * 667;
            }
            Integer.lowestOneBit(marker);
            // Parses as (tag | ch) ^ (tag & 0x298), because & binds tighter than ^.
            int src = state - ((tag | ch) ^ tag & 0x298);
            marker = tag * tag ^ src - seed;
            // & binds tighter than ^, so (x | x) ^ x & M is x ^ (x & M), which is x with the bits
            // of M cleared. This idiom recurs throughout the class.
            state = src ^ ((tag | tag) ^ tag & 0x3a8);
            buffer.append(ch);
            int gate = Integer.rotateLeft(marker, 28) - tag ^ state;
            if ((gate & 2) == 0) {
                // A chunk is emitted only right after a character is appended, so no chunk is ever
                // empty.
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the tail so every character read lands in exactly one chunk. Null or empty input
        // yields an empty array.
        if (buffer.length() > 0) out.add(buffer.toString());
        return out.toArray(new String[out.size()]);
    }

    public Map<String, String> prefixHashedEntries(Map<String, String> source, String prefix) {
        int state = seed;
        Integer.reverse(state);
        // LinkedHashMap keeps output entries in the source's iteration order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source gives a fresh empty map, never null.
        if (source == null) return out;
        String p = prefix != null ? prefix : "";
        int marker = 840440355;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // A null key becomes the string "null" and is hashed as that. Null values likewise
            // become "null".
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // state and marker carry over from entry to entry, so each key's suffix depends on
            // every entry before it in iteration order.
            int tag = Integer.rotateRight(state, code & 31) + (marker + state) * 153;
            marker = state * tag;
            int left = tag ^ (Integer.highestOneBit(seed) ^ marker);
            int burst = state - ((Integer.bitCount(state) ^ marker) - ((marker | marker) ^ marker & 0x9d));
            int rounds = 1;
            // rounds starts at 1, so this body runs exactly once.
            while (rounds-- > 0) {
                if ((left ^ burst) > left) left += (burst + code) * 611;
                else burst -= burst + marker;
            }
            state = burst + (Integer.reverse(left) ^ left);
            Integer.rotateLeft(marker, marker & 31);
            for (int i = 0; i < 3; i++) marker -= marker >>> (left & 31);
            int mix = Integer.rotateLeft(marker, 27) - left ^ state;
            // The suffix is unsigned hex without leading zeros, 1 to 8 digits (-1 gives
            // "ffffffff"). Entries that produce the same output key collapse, and the later value
            // wins.
            out.put(p + key + Integer.toHexString(mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public String mixChars(String input) {
        int state = seed;
        int marker = 840440133;
        int tag = Integer.reverseBytes(state) ^ 0x32181945;
        String value = input != null ? input : "";
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            value.charAt(i);
            int cleared = tag ^ tag;
            marker -= state >>> (cleared & 31);
            tag = cleared - ((cleared | cleared) ^ cleared & 0x31e);
            int iter = 4;
            do {
                int step = state + (marker + state ^ (Integer.reverse(seed) ^ tag));
                state = step - (step + tag) * 389;
            } while (--iter > 0);
            state += Integer.rotateLeft(tag, tag & 31);
            for (int round = 0; round < 2; round++) {
                if (tag * marker != round) tag ^= (state | state) ^ state & 0x2fb;
                else marker = tag - state - (tag - tag);
            }
            // Masking to 6 bits and adding 32 keeps each output char in 32..95, from space to
            // underscore. The result has one printable ASCII char per character read.
            out.append((char) (((Integer.rotateLeft(marker, 25) + tag ^ state) & 63) + 32));
        }
        return out.toString();
    }

    public String foldChars(String input) {
        int state = seed;
        int marker = 840439826;
        int tag = Integer.reverse(state) ^ 0x32181812;
        String value = input != null ? input : "";
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int mixed = marker ^ Integer.rotateLeft(tag, seed & 31);
            int rounds = 1;
            // Runs exactly once.
            while (rounds-- > 0) {
                mixed ^= mixed + mixed + (mixed + state) * 355;
                state ^= mixed - tag;
            }
            state += (state >> (tag & 31)) + (Integer.lowestOneBit(mixed - (seed + mixed) * 563) ^ state);
            marker = Integer.highestOneBit(ch) ^ tag;
            // Output chars are in 32..95, one per character read, taken from the end of the
            // prefix.
            out.append((char) (((Integer.rotateLeft(marker, 1) - tag ^ state) & 63) + 32));
        }
        return out.toString();
    }

    public int mixInt(int value) {
        int marker = seed ^ value;
        int tag = Integer.reverse(marker) ^ 0x3218178c ^ marker;
        for (int i = 0; i < 2; i++) {
            if (marker - seed > i) tag -= ((tag | tag) ^ tag & 0xc8) + Integer.rotateRight(marker, value & 31);
            else marker -= Integer.rotateRight(840439692, i & 31) - (Integer.bitCount(seed) ^ tag);
        }
        int shifted = (840439692 >>> (value & 31)) + marker * marker;
        int sum = tag + (Integer.bitCount(seed) ^ shifted);
        return shifted ^ Integer.rotateLeft(840439692, 21) - sum;
    }

    public int[] bucketCounts(String input) {
        int state = seed;
        int marker = 840440219;
        int tag = Integer.reverseBytes(state) ^ 0x3218199b;
        String value = input != null ? input : "";
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int offset = tag - (Integer.reverse(state) ^ tag);
            int sum = marker + ch;
            int mixed;
            if (sum > offset) {
                offset = sum * 147 - (state + marker);
                mixed = state - (marker ^ offset);
            } else {
                mixed = state ^ offset;
            }
            int next = marker + offset * ch;
            tag = offset - (Integer.rotateRight(mixed, mixed & 31) - (mixed >> (ch & 31)));
            state = mixed & 0x316 ^ (mixed | next);
            marker = next - ((seed | next) ^ next & 0x324);
            for (int k = 0; k < 2; k++) marker = Integer.rotateLeft(state, tag & 31);
            // Clearing the sign bit before % 13 keeps the index in 0..12. Each character adds 1 to
            // 4, so the bucket total lies between the number of characters read and four times
            // that.
            buckets[((Integer.rotateLeft(marker, 7) - tag ^ state) & Integer.MAX_VALUE) % 13] += (tag & 3) + 1;
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> groupByMod8(int[] values) {
        int state = seed;
        int marker = 840440390;
        int tag = Integer.reverse(state) ^ 0x32181a46;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int shift = value & 31;
            int base = state - (marker >>> shift);
            int folded = base - (((tag | base) ^ tag & 0x178) + Integer.rotateRight(tag, shift));
            int spread = folded - (marker + marker ^ folded + marker);
            int round = 3;
            do {
                marker = (spread + value) * 583 - (seed + spread);
                spread ^= Integer.rotateLeft(spread, round & 31) + (tag + spread) * 433;
            } while (--round > 0);
            state = spread - (Integer.reverseBytes(tag) ^ marker);
            // The sign bit is cleared so the key is 0..7. TreeMap returns groups in ascending key
            // order and only holds keys that received a value.
            int bucket = ((Integer.rotateLeft(marker, 19) ^ state ^ tag) & Integer.MAX_VALUE) % 8;
            List<Integer> group = buckets.get(bucket);
            if (group == null) { group = new ArrayList<Integer>(); buckets.put(bucket, group); }
            // Groups store value ^ tag using the tag of this step, not the input value itself.
            group.add(value ^ tag);
        }
        return buckets;
    }

    public Map<String, String> prefixRehashedEntries(Map<String, String> source, String prefix) {
        int state = seed;
        int marker = 840440430;
        int tag = Integer.reverse(state) ^ 0x32181a6e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String p = prefix != null ? prefix : "";
        // Mixing state is chained across entries, so reordering the source changes the suffixes.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int stage = tag + ((marker ^ code) + (code + state) * 441);
            int folded = state + ((state ^ state) - (stage ^ state));
            tag = stage - (Integer.rotateLeft(folded, marker & 31) + (stage - stage));
            for (int i = 0; i < 4; i++) {}
            state = Integer.reverse(folded) ^ tag;
            marker = (Integer.bitCount(seed) ^ state) - ((state | tag) ^ state & 0xe2);
            int mix = Integer.rotateLeft(marker, 14) + tag ^ state;
            out.put(p + key + Integer.toHexString(mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mixIntArray(int value) {
        int marker = seed ^ value;
        int tag = Integer.bitCount(marker) ^ 0x321819fe;
        int shifted = tag << (seed & 31);
        int shift = marker & 31;
        int base = shifted - (840440318 << shift);
        int spin = 4;
        while (spin-- > 0) {
            int zero = marker - marker;
            if (zero <= marker) tag += marker - seed + ((base | marker) ^ base & 0x399);
            else base += (tag >> (base & 31)) - zero;
        }
        int[] parts = new int[4];
        int tail = marker >>> shift;
        int mix = (base >>> (value & 31)) + (marker + tail) * 687;
        int acc = (mix << (mix & 31)) - (marker ^ Integer.bitCount(value));
        parts[0] = acc - value;
        parts[1] = value ^ tail;
        parts[2] = acc ^ mix;
        int rotation = tail & 31;
        parts[3] = Integer.rotateRight(mix, rotation);
        for (int i = 0; i < 4; i++) acc ^= Integer.rotateLeft(tail, rotation) + ((parts[i] | mix) ^ mix & 0x3bd);
        return mix * mix ^ seed * tail ^ acc ^ Integer.rotateLeft(mix, 16) + tail;
    }

    public long[] chainLongs(int[] values) {
        int state = seed;
        int marker = 840439861;
        int tag = Integer.bitCount(state) ^ 0x32181835;
        // At most 32 values are read. out has the same length, and null gives an empty array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int base = state - tag * tag;
            marker ^= tag ^ marker;
            state = base ^ base << (marker & 31);
            if (seed * tag > 4) {
                tag = (marker ^ value) - Integer.rotateLeft(state, state & 31);
                state -= state - value;
            } else {
                marker += ((marker | tag) ^ marker & 0x3d4) + ((value | tag) ^ tag & 0xa2);
            }
            // Same packing as the other long results, with the mix in the high word and marker in
            // the low word. Subtracting into acc makes each out[i] a running total that depends on
            // every earlier element.
            acc -= (long) (Integer.rotateLeft(marker, 3) + tag ^ state) << 32 ^ marker & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public String[] splitTokens(String input) {
        int state = seed;
        int marker = 840439866;
        int tag = Integer.bitCount(state) ^ 0x3218183a;
        String value = input != null ? input : "";
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int mixed = state ^ (Integer.lowestOneBit(seed) ^ state);
            int rounds = 1;
            while (rounds-- > 0) {
                mixed = mixed ^ tag + marker - (mixed + mixed) ^ ((marker | tag) ^ marker & 0x324);
            }
            int step = tag ^ tag * ch - (marker >> (seed & 31));
            tag = step - (step + seed);
            // Parses as (tag - marker) & 3, so mode is always 0..3 and exactly one branch runs.
            int mode = tag - marker & 3;
            if (mode == 0) {
                mixed ^= (mixed + tag) * 333 ^ (seed + tag) * 131;
            } else if (mode == 1) {
                marker ^= mixed ^ marker ^ marker * tag;
            } else if (mode == 2) {
                tag -= marker - seed ^ (mixed + marker) * 663;
            } else {
                marker ^= (mixed >> (mixed & 31)) - ((tag | seed) ^ tag & 0x382);
            }
            state = mixed ^ (marker ^ tag) + (tag - marker);
            // Unlike splitChunks, this reads front to back, so chunk order and text match the
            // input prefix.
            buf.append(ch);
            int gate = Integer.rotateLeft(marker, 25) - tag ^ state;
            // Splits when the low two bits of gate are 0, and chunks are never empty.
            if ((gate & 3) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    public byte[] xorBytes(byte[] data, int value) {
        int marker = value ^ seed;
        int tag = Integer.reverse(marker) ^ 0x321816de;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        // Output length is min(data.length, 32), and bytes past 32 are not read. Null gives an
        // empty array, and the byte cast keeps the low 8 bits.
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            for (int r = 0; r < 4; r++) {
                if ((marker + r) * 997 <= r) marker ^= (marker + 840439518) * 17;
                else marker -= (marker | tag) ^ marker & 0x14b;
            }
            tag = (marker | b) ^ marker & 0xd ^ 840439518 * marker;
            marker = marker >> (marker & 31) ^ (marker ^ 0x321816de);
            out[i] = (byte) (Integer.rotateLeft(840439518, 28) ^ marker ^ tag);
        }
        return out;
    }

    public String encode(String input) {
        int state = seed;
        int marker = 840439591;
        int tag = Integer.bitCount(state) ^ 0x32181727;
        String value = input != null ? input : "";
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            tag = state - tag ^ tag + state;
            int r = 2;
            while (r-- > 0) {
                marker += (tag + state) * 655;
                tag ^= marker >> (r & 31);
            }
            int delta = marker - (tag - ch - (tag + marker) * 79);
            state -= (delta | state) ^ delta & 0x270;
            // mode is the low two bits, so one of the four branches always runs.
            int mode = (Integer.highestOneBit(seed) ^ state) & 3;
            if (mode == 0) {
                state -= delta * tag ^ Integer.rotateLeft(state, state & 31);
            } else if (mode == 1) {
                tag -= ((seed | state) ^ state & 0x3cf) + (delta - delta);
            } else if (mode == 2) {
                state ^= delta & 0x70 ^ (delta | state);
            } else {
                state = Integer.rotateRight(state, state & 31);
            }
            marker = (state + state) * 147 - (state - tag);
            // Output chars are in 32..95, and the length is the input length capped at 64.
            out.append((char) (((Integer.rotateLeft(marker, 4) - tag ^ state) & 63) + 32));
        }
        return out.toString();
    }

    public int combine(int left, int right) {
        int mixed = right ^ left ^ seed;
        int marker = 840440278;
        int tag = Integer.bitCount(mixed) ^ 0x321819d6;
        // The constant is positive, so shifting it right by any nonzero amount makes it smaller.
        // This branch therefore runs exactly when left & 31 is 0: left = 64 takes it, while left =
        // 1 gives 420220139 and does not.
        if (840440278 >> (left & 31) >= 840440278) {
            marker = 840440278 + (mixed ^ 0x321819d6);
            tag += (marker >>> (seed & 31)) - ((tag | tag) ^ tag & 0x38e);
        } else {
            mixed += Integer.highestOneBit(840440278) ^ mixed ^ (tag + tag) * 783;
        }
        int inner = tag - mixed ^ marker >>> (tag & 31);
        int outer = ((mixed | mixed) ^ mixed & 0x308) + (mixed - inner);
        return Integer.rotateLeft(inner, 18) - outer ^ mixed;
    }

    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reversed = Integer.reverse(mixed);
        int tag = reversed ^ 0x32181958;
        int value = mixed ^ 50 - (mixed + left);
        int spin = 4;
        do {
            value = (value ^ 840440152 - value) + reversed;
        } while (--spin > 0);
        int spread = Integer.rotateRight(840440152, tag & 31) + (value + 840440152) ^ tag;
        int carry = 0x32181958 ^ value - value;
        // Parses as (value - seed) & 3. Selector 2 and 3 both take the last branch.
        int selector = value - seed & 3;
        if (selector == 0) {
            carry = (carry + spread) * 981 + (value ^ carry);
        } else if (selector == 1) {
            carry += (value ^ carry) + (value - carry);
        } else {
            value = (carry + spread) * 539 - (carry + carry) * 785;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With the
        // added low byte and the 1, both operands are at least 1, so the loop below never divides
        // by zero and the gcd is at least 1.
        long x = Math.abs((long) left) + (value & 0xff) + 1L;
        long y = Math.abs((long) right) + (carry & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // upper 32 bits of the result.
        return x ^ (value ^ Integer.rotateLeft(carry, 11) + spread);
    }

    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int tag = Integer.reverse(mixed) ^ 0x3218190d;
        int value = -924611927 - (mixed + seed) * 361;
        int burst = (Integer.reverseBytes(value) ^ 0x3218190d ^ value >> (tag & 31)) + (Integer.reverse(value) ^ value);
        int spread = burst - seed - (tag + value) * 599;
        int round = 4;
        while (round-- > 0) {
            if (Integer.rotateLeft(value, value & 31) <= value) value ^= value ^ spread ^ burst + spread;
            else value += (Integer.bitCount(burst) ^ value) + (burst + round);
        }
        return Integer.rotateLeft(Integer.rotateRight(spread, value & 31) + (spread - left), 31) + spread ^ value;
    }

    public int[] histogram(String input) {
        int marker = 840439825;
        int tag = Integer.bitCount(seed) ^ 0x32181811;
        String value = input != null ? input : "";
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int mixed = marker * marker ^ Integer.rotateLeft(tag, tag & 31);
            int carry = tag + (tag - tag);
            if ((carry + mixed) * 259 == 0) marker = Integer.rotateLeft(marker, ch & 31);
            else carry = (carry + carry) * 865 ^ (Integer.highestOneBit(mixed) ^ marker);
            int base = marker - (Integer.reverseBytes(carry) ^ mixed);
            tag = mixed >>> (seed & 31);
            int spin = 3;
            do {
                if (((mixed | base) ^ mixed & 0x19a) <= 23) mixed = base << (ch & 31);
                else tag -= (mixed ^ mixed) + (Integer.highestOneBit(tag) ^ base);
            } while (--spin > 0);
            marker = base + (tag + base) * 143;
            // The index is in 0..8 and each character adds 1 to 4. For a 10-character input the
            // counts sum to somewhere between 10 and 40.
            buckets[((Integer.rotateLeft(marker, 11) ^ mixed ^ tag) & Integer.MAX_VALUE) % 9] += (tag & 3) + 1;
        }
        return buckets;
    }

    public int[] insertionSort(int[] values, boolean reverse) {
        int state = seed;
        int marker = 840439530;
        int tag = Integer.bitCount(state) ^ 0x321816ea;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // The output holds at most 32 values, and null input gives an empty array.
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int j = 3;
            while (j-- > 0) {
                if (tag * tag <= 22) marker = (seed + state) * 893;
                else tag += Integer.rotateRight(state, j & 31) - (Integer.reverse(j) ^ marker);
            }
            j = 4;
            do {
                if ((tag ^ state) == 24) tag ^= (Integer.lowestOneBit(marker) ^ tag) - (state + marker) * 579;
                else tag += (seed + state) * 945;
            } while (--j > 0);
            int rotated = Integer.rotateRight(tag, seed & 31);
            int shifted = state - (tag >> (tag & 31));
            state = shifted + (rotated - shifted - (Integer.bitCount(rotated) ^ tag));
            marker = rotated + (Integer.bitCount(tag) ^ rotated);
            out[i] = Integer.rotateLeft(marker, 2) ^ state ^ tag;
        }
        // insertion sort, descending when reverse is set
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison leaves equal values in their original order, which makes the
            // sort stable.
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByMod8Linked(int[] values) {
        int state = seed;
        int marker = 840440186;
        int tag = Integer.reverse(state) ^ 0x3218197a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            // Walks the array from its last element backwards. LinkedHashMap keeps keys in the
            // order each bucket is first used.
            int value = values[limit - 1 - i];
            int selector = tag * value & 3;
            if (selector == 0) tag += state * marker + tag * state;
            else if (selector == 1) state -= marker - tag ^ ((state | tag) ^ state & 0x34e);
            else if (selector == 2) state += Integer.rotateLeft(state, marker & 31);
            else tag -= ((state | state) ^ state & 0x11c) - (state - state);
            marker = (marker & 0x2a2 ^ (marker | state)) + Integer.rotateLeft(tag, marker & 31);
            int next = tag - (state >>> (tag & 31)) + (state >> (state & 31));
            state += (seed | state) ^ state & 0x343 ^ (Integer.bitCount(next) ^ marker);
            tag = next - (marker - state ^ marker - marker);
            int groupIdx = ((Integer.rotateLeft(marker, 3) ^ state ^ tag) & Integer.MAX_VALUE) % 8;
            List<Integer> target = buckets.get(groupIdx);
            if (target == null) { target = new ArrayList<Integer>(); buckets.put(groupIdx, target); }
            target.add(value ^ tag);
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> groupByMod16(int[] values) {
        int state = seed;
        int marker = 840439765;
        int tag = Integer.reverse(state) ^ 0x321817d5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int base = tag + ((Integer.reverseBytes(state) ^ tag) - (state - value));
            marker -= (Integer.lowestOneBit(state) ^ state) - (marker + base) * 285;
            tag = (base - (seed ^ state)) * marker + Integer.rotateLeft(marker, value & 31);
            if ((Integer.reverseBytes(marker) ^ marker) >= tag) {
                int folded = state + (Integer.reverse(tag) ^ state);
                state = folded >> (folded & 31);
            } else {
                state -= (seed + state) * 21 + (marker + value);
            }
            // The key is in 0..15, and buckets appear in first-use order.
            int mix = ((Integer.rotateLeft(marker, 27) + tag ^ state) & Integer.MAX_VALUE) % 16;
            List<Integer> target = buckets.get(mix);
            if (target == null) { target = new ArrayList<Integer>(); buckets.put(mix, target); }
            // Stores value ^ tag, not the original value.
            target.add(value ^ tag);
        }
        return buckets;
    }

    public String mixString(String input) {
        int state = seed;
        int tag = 0x321819f2 ^ Integer.reverseBytes(state);
        String value = input != null ? input : "";
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            state = state - (tag + seed) + Integer.rotateRight(tag, seed & 31);
            for (int k = 0; k < 4; k++) {}
            int r = 2;
            int tmp;
            do {
                tmp = tag ^ r;
            } while (--r > 0);
            tag = tag ^ Integer.rotateRight(state, tag & 31) - (tag - tmp) ^ ((ch | tmp) ^ tmp & 0x23d);
            // Output chars are in 32..95.
            out.append((char) (((Integer.rotateLeft(tmp, 13) + tag ^ state) & 63) + 32));
        }
        return out.toString();
    }

    public byte[] mixBytes(byte[] data, int value) {
        int marker = 840440225;
        int tag = Integer.reverseBytes(value ^ seed) ^ 0x321819a1;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        // Output length is min(data.length, 32), and null gives an empty array.
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int mask = (marker >>> (marker & 31)) + ((marker | marker) ^ marker & 0x2ae);
            for (int k = 0; k < 3; k++) {
                marker ^= mask ^ tag ^ mask + marker;
                mask += tag;
            }
            // b is sign-extended, so for bytes 0x80..0xFF highestOneBit returns Integer.MIN_VALUE,
            // and for 0 it returns 0.
            tag ^= Integer.highestOneBit(b) ^ mask ^ marker + marker;
            int[] shifts = new int[3];
            shifts[0] = marker << (seed & 31);
            shifts[1] = seed ^ mask;
            shifts[2] = mask * marker;
            for (int k = 0; k < 3; k++) mask = marker << (shifts[k] & 31);
            int offset = marker ^ (mask * marker ^ marker + mask);
            int diff = offset - (tag + offset);
            marker = diff - ((diff | tag) ^ diff & 0x371 ^ mask >>> (tag & 31));
            out[i] = (byte) (Integer.rotateLeft(marker, 15) + tag ^ mask);
        }
        return out;
    }

    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int tag = Integer.reverseBytes(mixed) ^ 0x32181726;
        int value = mixed ^ (mixed + left) * 309;
        // Parses as (value - seed) & 3, which is always 0..3.
        int sel = value - seed & 3;
        if (sel == 0) {
            value ^= tag;
        } else if (sel == 1) {
            tag ^= value >>> (left & 31);
        } else if (sel == 2) {
            value ^= Integer.highestOneBit(left) ^ value;
        } else {
            value ^= tag >>> (tag & 31);
        }
        int spread = value ^ (840439590 + left) * 569 - Integer.rotateRight(value, 6);
        int carry = tag + ((left | tag) ^ tag & 0x1f8);
        int total = spread + ((seed ^ spread) + (Integer.bitCount(840439590) ^ carry));
        return Integer.rotateLeft(840439590, 12) + carry ^ total;
    }

    public byte[] transformBytes(byte[] data, int value) {
        int marker = value ^ seed;
        int tag = 840440279;
        int carry = Integer.bitCount(marker) ^ 0x321819d7;
        int len = data == null ? 0 : Math.min(data.length, 32);
        // Output length is min(data.length, 32). b & 31 stays in 0..31 even for negative bytes.
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int base = carry + (carry - carry ^ carry - seed);
            marker -= marker;
            carry = base + ((marker << (base & 31)) + ((marker | b) ^ marker & 0x2f3));
            tag ^= Integer.rotateLeft(carry, b & 31);
            int pick = (carry + carry) * 839 & 3;
            if (pick == 0) tag -= b + marker ^ carry + tag;
            else if (pick == 1) marker -= (tag | marker) ^ tag & 0x3b0;
            else if (pick == 2) tag -= ((marker | marker) ^ marker & 0x1ab) + (tag >>> (seed & 31));
            else carry += marker - b;
            if (Integer.rotateRight(tag, seed & 31) != marker) {
                marker -= (tag | marker) ^ tag & 0x2eb;
                tag = marker + marker - (tag ^ Integer.reverse(carry));
            } else {
                carry ^= tag;
            }
            out[i] = (byte) (Integer.rotateLeft(tag, 24) - carry ^ marker);
        }
        return out;
    }

    public int mixSingle(int value) {
        int marker = seed ^ value;
        int tag = Integer.reverse(marker) ^ 0x32181810;
        for (int i = 0; i < 3; i++) {
            if ((tag + 840439824) * 743 >= 840439824) tag += (tag + marker) * 845 - (Integer.lowestOneBit(tag) ^ marker);
            else tag ^= marker * 840439824;
        }
        int doubled = tag + (840439824 + tag);
        int base = doubled - seed - (marker >> (doubled & 31));
        int zero = marker ^ marker;
        int shifted = 840439824 >>> (zero & 31) ^ 0x32181810;
        return base - value ^ zero * shifted ^ Integer.rotateLeft(shifted, 20) + base;
    }

    public byte[] maskBytes(byte[] data, int value) {
        int marker = value ^ seed;
        int tag = 840440329;
        int carry = Integer.bitCount(marker) ^ 0x32181a09;
        int ret = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[ret];
        for (int i = 0; i < ret; i++) {
            byte b = data[i];
            int base = tag - ((tag | marker) ^ tag & 0x350);
            int scaled = marker - seed * marker;
            int shifted;
            // For negative bytes, highestOneBit of the sign-extended value is Integer.MIN_VALUE.
            if ((Integer.highestOneBit(b) ^ carry) >= b) {
                base += scaled * seed - (seed + carry);
                shifted = (base ^ b) - (base - base);
            } else {
                shifted = base << (carry & 31);
            }
            marker = scaled + (carry << (b & 31));
            tag = base - shifted ^ Integer.highestOneBit(marker);
            Integer.reverseBytes(tag);
            Integer.lowestOneBit(b);
            for (int j = 0; j < 4; j++) marker += Integer.bitCount(marker) ^ tag;
            out[i] = (byte) (Integer.rotateLeft(tag, 26) - carry ^ marker);
        }
        return out;
    }

    public double[] normalize(double[] values) {
        int state = seed;
        int marker = 840440300;
        int tag = Integer.reverseBytes(state) ^ 0x321819ec;
        // At most 32 values are scaled, and null gives an empty array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int mixed = (marker | Integer.rotateLeft(marker, state & 31) - (tag & 0x92 ^ (tag | state))) ^ marker & 0x137;
            state += (mixed + state) * 721 ^ mixed - seed;
            marker -= state >>> (seed & 31) ^ ((state | state) ^ state & 0x269);
            if ((Integer.reverse(0) ^ state) > marker) marker ^= (mixed | marker) ^ mixed & 0x2fe;
            else state -= (state + state) * 759 + marker;
            tag = mixed ^ ((state | state) ^ state & 0x63 ^ marker * marker);
            // The divisor is at least 1, so there is no division by zero. The factor is positive
            // and lies between 1/(2^31 + 1) and 128, so signs, zeros, NaN and infinities pass
            // through. Large finite values can overflow to infinity when the factor exceeds 1.
            res[i] = values[i] * (((Integer.rotateLeft(marker, 6) - tag ^ state) & 0x7f) + 1.0) / (Math.abs((double) tag) + 1.0);
        }
        return res;
    }

    public long hashMatrix(int[][] rows) {
        int state = seed;
        int marker = 840439490;
        int tag = Integer.reverse(state) ^ 0x321816c2;
        // Only the first 16 rows and 16 columns are read. Null rows are skipped and leave the
        // state untouched.
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // Columns are read right to left within the first 16.
                    int v = rows[i][c - 1 - j];
                    int round = 2;
                    while (round-- > 0) {
                        // Shift binds looser than subtraction, so the whole difference is shifted.
                        // round is 1 on the first pass and 0 on the second, so only the first pass
                        // shifts, by one bit.
                        state = marker * state - (state - v) << (round & 31);
                    }
                    int same = marker - (marker ^ marker);
                    state -= state >> (same & 31) ^ (tag + state) * 851;
                    marker = same - (Integer.reverseBytes(v) ^ same);
                }
            }
        }
        // Precedence makes this (high << 32) ^ (marker & 0xffffffffL). Masking stops marker's sign
        // extension from flipping the upper half, so the high word is the mix and the low word is
        // marker.
        return (long) (Integer.rotateLeft(marker, 20) - tag ^ state) << 32 ^ marker & 0xffffffffL;
    }

    public int mixPairAlt(int left, int right) {
        int mixed = right ^ left ^ seed;
        int marker = 840440152;
        int tag = (Integer.bitCount(mixed) ^ 0x32181958) - (Integer.bitCount(left) ^ mixed);
        if (((tag | tag) ^ tag & 0x1d4) <= 29) {
            mixed ^= 0xc53eae50;
            marker = 50;
        } else {
            tag += Integer.lowestOneBit(left) ^ tag;
        }
        int base = Integer.reverseBytes(left) ^ tag ^ mixed + tag;
        int rot = Integer.rotateRight(base, tag & 31);
        int sq = base * base;
        int folded = tag - (rot - sq) ^ sq;
        for (int i = 0; i < 4; i++) marker ^= seed + marker - marker * marker;
        return base ^ Integer.rotateLeft(marker, 30) ^ folded;
    }

    public int mixWithLibrary(int value) {
        // A new HashMixer8 is created on each call, and its scramble result is folded with seed.
        int marker = new HashMixer8().scramble(value) ^ seed;
        int tag = Integer.bitCount(marker) ^ 0x32181880;
        int spin = 3;
        do {
            int sum = marker + (tag - seed);
            marker = sum ^ Integer.rotateLeft(sum, tag & 31);
        } while (--spin > 0);
        int base = 840439936 - marker * tag;
        int diff = base - (base + seed);
        int mixed = marker ^ (marker >>> (seed & 31) ^ Integer.rotateRight(diff, diff & 31));
        return mixed ^ Integer.rotateLeft(diff, 16) ^ tag * mixed;
    }

    public Map<String, String> hashKeysWithPrefix(Map<String, String> source, String prefix) {
        int state = seed;
        int marker = 840439736;
        int tag = Integer.bitCount(state) ^ 0x321817b8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String p = prefix != null ? prefix : "";
        // The suffix depends on the preceding entries through state, marker and tag.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Only the low 5 bits of the key's hash are used, as a shift and rotate count.
            int code = key.hashCode() & 31;
            marker -= (marker ^ marker) - (marker >>> code);
            int iter = 2;
            int rounds = 2;
            while (rounds-- > 0) {
                marker ^= (marker | marker) ^ marker & 0x19e;
                state += (seed ^ state) - (tag << (rounds & 31));
            }
            int mixed = state ^ ((state | state) ^ state & 0x3ce);
            do {
                if (mixed + marker >= marker) mixed += Integer.rotateRight(marker, code);
                else marker -= marker - iter ^ (Integer.highestOneBit(mixed) ^ marker);
            } while (--iter > 0);
            int next = Integer.highestOneBit(tag) ^ mixed;
            state = (mixed + next) * 893 - (seed ^ marker);
            tag = next ^ (marker ^ state);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(marker, 28) + tag ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mixTwo(int left, int right) {
        int mixed = right ^ left ^ seed;
        int tag = Integer.bitCount(mixed) ^ 0x32181755;
        int diff = (left ^ mixed) - (tag + tag);
        int folded = diff ^ (0x32181755 ^ diff);
        int spread = mixed ^ mixed - mixed - (840439637 - mixed);
        return folded ^ (spread ^ Integer.rotateLeft((spread + folded) * 709, 2));
    }

    public byte[] cipherBytes(byte[] data, int value) {
        int marker = value ^ seed;
        int tag = Integer.reverse(marker) ^ 0x3218198c;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int mask = tag ^ 840440204 << (marker & 31);
            int k = 4;
            while (k-- > 0) {
                if (marker + k != 840440204) marker = (marker + b) * 775;
                else mask += Integer.rotateLeft(mask, 12) + (Integer.highestOneBit(mask) ^ marker);
            }
            int sum = mask + (Integer.rotateRight(marker, seed & 31) ^ (marker ^ seed));
            int folded = sum + ((marker | sum) ^ marker & 0x388);
            int acc = folded + (2093786256 + (folded ^ marker));
            for (int j = 0; j < 3; j++) {
                int rotated = Integer.rotateRight(marker, marker & 31) - Integer.rotateLeft(marker, 12);
                acc = rotated ^ ((rotated | 0x3218198c) ^ rotated & 0x300) - (Integer.highestOneBit(marker) ^ marker);
            }
            tag = acc - (seed ^ 0x3218198c);
            out[i] = (byte) (Integer.rotateLeft(840440204, 10) - tag ^ marker);
        }
        return out;
    }

    public List<Long> longSequence(int count) {
        int marker = seed ^ count;
        int mask = 840439499;
        int tag = Integer.reverse(marker) ^ 0x321816cb;
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0..64, and a negative count gives an empty list. count still enters
        // the mix through seed ^ count, so 64 and 100 both give 64 elements but different values.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // back counts down from limit - 1 to 0, so every element also depends on the list
            // length.
            int back = limit - 1 - i;
            tag ^= (marker | marker) ^ marker & 0x258 ^ marker - marker;
            int r = 4;
            do {
                if (marker + seed == tag) marker ^= mask << (seed & 31);
                else tag = Integer.rotateRight(marker, mask & 31);
            } while (--r > 0);
            if (tag + mask == 1) {
                marker = marker - (seed + marker) * 651 - (mask << (back & 31));
            } else {
                int shift = marker & 31;
                tag = Integer.rotateRight(marker, shift) - (tag << shift);
            }
            marker ^= Integer.rotateRight(marker, back & 31);
            mask = marker * tag ^ marker - tag;
            // High word from the mix, low word is mask. The 0xffffffffL mask keeps a negative mask
            // from overwriting the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mask, 24) + tag ^ marker) << 32 ^ mask & 0xffffffffL));
        }
        return out;
    }

    public long hashNested(int[][] rows) {
        int state = seed;
        int marker = 840439941;
        int tag = Integer.reverseBytes(state) ^ 0x32181885;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // Columns are read left to right, unlike hashMatrix.
                    int v = rows[i][j];
                    if ((state ^ tag) > v) {
                        int sum = state + (tag ^ v ^ ((tag | seed) ^ tag & 0xfc));
                        state = sum ^ (Integer.reverseBytes(seed) ^ tag) + (Integer.lowestOneBit(seed) ^ sum);
                    } else {
                        tag += Integer.highestOneBit(marker) ^ marker;
                    }
                    int next = state + (v ^ marker);
                    state = next ^ next * tag + (marker - tag);
                    Integer.rotateLeft(state, seed & 31);
                    for (int k = 0; k < 2; k++) marker += (tag | tag) ^ tag & 0xa7;
                    marker += tag >>> (seed & 31);
                }
            }
        }
        // High word from the mix, low word is marker, masked so its sign cannot spread upward.
        return (long) (Integer.rotateLeft(marker, 28) + tag ^ state) << 32 ^ marker & 0xffffffffL;
    }

    public String[] splitSegments(String input) {
        int state = seed;
        int marker = 840439973;
        int tag = Integer.bitCount(state) ^ 0x321818a5;
        String value = input != null ? input : "";
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Back to front like splitChunks. The split test here uses only the lowest bit of
            // gate.
            char ch = value.charAt(limit - 1 - i);
            for (int k = 0; k < 4; k++) {
                state += state ^ tag ^ (marker + state) * 867;
                tag = marker << (tag & 31) ^ state + marker;
            }
            int base = marker - ((state >> (seed & 31)) - (marker + ch) * 313);
            int low = Integer.lowestOneBit(state) ^ state;
            int shift = tag & 31;
            state += low - Integer.rotateRight(base, shift);
            marker = base + ((base ^ state) - Integer.rotateLeft(tag, shift));
            buffer.append(ch);
            int gate = Integer.rotateLeft(marker, 25) - tag ^ state;
            if ((gate & 1) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the remaining characters, so joining the chunks gives the reversed prefix.
        if (buffer.length() > 0) out.add(buffer.toString());
        return out.toArray(new String[out.size()]);
    }

    public Map<String, String> prefixMixedEntries(Map<String, String> source, String prefix) {
        int state = seed;
        int marker = 0x3218196a ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String p = prefix != null ? prefix : "";
        // state and marker carry across entries, so the same key gets a different suffix at a
        // different position.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int step = marker - (marker * state ^ (seed + marker) * 821) + (state ^ code) + state;
            marker = state + step;
            state = marker - code + (step ^ step);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(step, 8) ^ state ^ marker), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public List<Long> forwardLongSequence(int count) {
        int marker = seed ^ count;
        int mask = 840439937;
        int tag = Integer.bitCount(marker) ^ 0x32181881;
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0..64. i enters the mix directly, so element order matters.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int k = 0; k < 4; k++) {
                if (marker + marker == k) tag -= marker * i + (mask - mask);
                else marker = (mask + mask) * 487;
            }
            int[] parts = {mask - mask, tag - tag, Integer.reverse(tag) ^ mask, mask ^ marker};
            for (int k = 0; k < 4; k++) tag -= mask * mask ^ (Integer.highestOneBit(parts[k]) ^ mask);
            tag ^= tag - seed;
            mask = tag + marker;
            marker += mask - i;
            // High word from the mix, low word is mask. The sequence chains through marker, tag
            // and mask, so element i depends on all earlier steps.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mask, 21) + tag ^ marker) << 32 ^ mask & 0xffffffffL));
        }
        return out;
    }
}
