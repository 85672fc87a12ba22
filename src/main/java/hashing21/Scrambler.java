/*
 * Derives input-sized outputs from an integer seed: string splits, derived-then-sorted int arrays,
 * linear searches, int and long hashes, bucketed maps, token counts, byte transforms and long
 * sequences. Methods that take strings, arrays, grids or counts cap them (64 chars, 32 elements or
 * tokens, 16 by 16 cells, 64 items), treat a null string or array as empty and walk the input
 * once, evolving a few local ints started from the seed and fixed constants. No method assigns a
 * field, so calls share only the seed value they read and may run in any order. Output is fixed by
 * the arguments and the seed, and hashValue also depends on HashMixer3. Expressions rely on Java
 * precedence: additive operators bind before shifts, shifts before &, & before ^, and ^ before |.
 */
package hashing21;

import app.hash46.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Arrays, numeric/string/text utilities with non-linear bit diffusion.
 */
public final class Scrambler {

    /**
     * Read by every method, often more than once per call, so a change from another thread during
     * a call mixes old and new values into one result. With the default value, seed & 31 is 18
     * (286482 = 8952 * 32 + 18), which is the shift and rotate count used wherever that mask
     * appears.
     */
    public int seed = 286482;

    /**
     * Set once by the constructor. Inside mixBytes the parameter of the same name shadows this
     * field, so that method uses the argument.
     */
    public final long salt;

    public Scrambler() {
        salt = 63452099L;
    }

    /**
     * Splits the first 64 UTF-16 chars of the input into consecutive non-empty pieces whose
     * concatenation equals that prefix, so no char is lost or reordered. A null or empty input
     * yields an empty list. A cut may fall between the two halves of a surrogate pair because the
     * walk is by char, not by code point.
     */
    public List<String> splitChunks(String input) {
        int flow = this.seed;
        int fracture = 63452390;
        int anchor = Integer.reverseBytes(flow) ^ 0x3C834E6;

        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        List<String> cuts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < length; idx++) {
            char cp = data.charAt(idx);
            int rounds = 4;
            // Post-decrement gives exactly four passes. Each pass takes one of two updates,
            // depending on the sign-sensitive comparison of the overflowing product against
            // anchor.
            while (rounds-- > 0) {
                if ((anchor + flow) * 855 >= anchor) {
                    flow -= fracture - anchor;
                } else {
                    fracture += flow + flow;
                }
            }
            int seedNow = this.seed;
            // The current char enters the state here through anchor * cp. Read this as (flow ^
            // ((anchor * cp) ^ (anchor * anchor))) - ((anchor + seedNow) ^ (fracture >> (seedNow &
            // 31))).
            int t8 = (flow ^ (anchor * cp ^ anchor * anchor)) - (anchor + seedNow ^ fracture >> (seedNow & 31));
            fracture += (fracture | anchor) ^ fracture & 0x292;
            // Parsed as ((t8 | seedNow) ^ (t8 & 0x15D)) != cp, so the branch depends on both the
            // derived value and the raw char.
            if (((t8 | seedNow) ^ t8 & 0x15D) != cp) {
                fracture -= anchor - fracture;
                anchor += fracture - fracture ^ fracture - cp;
            } else {
                t8 = (anchor >> (t8 & 31)) + ((seedNow | t8) ^ t8 & 0x1E);
            }
            flow = t8 - (t8 + cp) * 231;

            cur.append(cp);
            // A piece ends after the current char whenever bit value 2 of the derived word is
            // clear. Otherwise the char stays in cur and the next one is appended to it.
            if (((Integer.rotateLeft(fracture, 29) - anchor ^ flow) & 2) == 0) {
                cuts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed. The length check keeps empty strings out
        // of the result.
        if (cur.length() > 0) {
            cuts.add(cur.toString());
        }
        return cuts;
    }

    /**
     * Produces min(src.length, 32) ints and returns them sorted. Each out entry is computed from
     * the evolving state, and the input element v affects it only by choosing the shift in the
     * branch selector. A null src returns an empty array.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int flow = this.seed;
        int anchor = 63452286;
        int fracture = Integer.bitCount(flow) ^ 0x3C8347E;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        int idx = 0;
        while (idx < len) {
            int v = src[idx];
            int t4 = flow + this.seed * flow;
            // Every pass assigns the same product, so after the loop fracture is this.seed *
            // anchor whatever it held before.
            for (int k = 0; k < 3; k++) {
                fracture = this.seed * anchor;
            }
            // Parsed as (t4 >> (v & 31)) & 3, giving 0 to 3. The value 0 takes the first case, 1
            // the second, and 2 or 3 the default.
            int sel = t4 >> (v & 31) & 3;
            switch (sel) {
                case 0: {
                    t4 += Integer.rotateRight(fracture, t4 & 31);
                    break;
                }
                case 1: {
                    fracture += ((this.seed | t4) ^ t4 & 0x2D4) + ((fracture | anchor) ^ fracture & 0x307);
                    break;
                }
                default: {
                    fracture ^= this.seed ^ t4;
                    break;
                }
            }
            // fracture ^ fracture is zero, so flow becomes t4 ^ bitCount(seed).
            flow = t4 ^ Integer.bitCount(this.seed) ^ (fracture ^ fracture);
            fracture = (flow + anchor) * 883;
            // anchor ^ (anchor ^ X) equals X, so anchor becomes flow ^ (flow * flow), dropping its
            // previous value.
            anchor ^= anchor ^ flow ^ flow * flow;
            out[idx] = Integer.rotateLeft(anchor, 17) + fracture ^ flow;
            idx++;
        }
        // insertion sort; descending puts larger values first
        for (int i = 1; i < len; i++) {
            int k = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep their relative order.
            // Ascending example: [3,1,2] becomes [1,3,2] after i=1, then 2 shifts past 3 to give
            // [1,2,3].
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Emits one char per input char for the first 64 chars, reading them last to first. A 100-char
     * input encodes chars 63 down to 0, not the end of the string. Each output char lies in
     * 32..95.
     */
    public String reverseEncode(String input) {
        int flow = this.seed;
        int anchor = 63452348;
        int fracture = Integer.reverseBytes(flow) ^ 0x3C834BC;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = data.charAt(length - 1 - i);
            int sum = anchor + fracture;
            flow += sum * 469;
            // flow ^ flow is zero, so the first alternative is (flow - fracture - sum) ^ 0.
            // Because the test compares against the char, characters with larger codes take the
            // first arm more often.
            int gate = (this.seed ^ flow) < ch
                    ? flow - fracture - sum ^ (flow ^ flow)
                    : anchor - (flow * flow - (Integer.bitCount(flow) ^ flow));
            int mix = (Integer.reverse(ch) ^ flow) - (gate + flow);
            anchor = (mix >>> (flow & 31)) + mix;

            // Masking with 0x3F keeps 0..63, and adding 32 shifts that to 32..95. For example, a
            // derived low-six-bit value of 33 emits char 65.
            out.append((char) (((Integer.rotateLeft(anchor, 2) + fracture ^ flow) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the index of the last position whose derived value equals target, or -1 if none does
     * or source is null. Only the first 32 elements are scanned, and target also seeds flow, so it
     * shapes every derived value.
     */
    public int findSlot(int[] source, int target) {
        int flow = this.seed ^ target;
        int anchor = 63453032;
        int fracture = Integer.reverse(flow) ^ 0x3C83768;
        int matched = -1;

        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int idx = 0;
        while (idx < count) {
            int current = source[idx];
            int seedNow = this.seed;
            int t6 = flow ^ fracture ^ (fracture + seedNow) * 271 ^ anchor;
            flow = (seedNow + t6) * 499 + (Integer.reverseBytes(t6) ^ t6) + (fracture + fracture);
            Integer.rotateLeft(flow, this.seed & 31);
            int grp = 0;
            // Three rounds of flow -= (seed + flow) * 907, with the product wrapping on overflow.
            while (grp < 3) {
                flow -= (this.seed + flow) * 907;
                grp++;
            }
            // The current element enters the state only through this first arm. When the test
            // fails the update uses fracture and t6 alone.
            if (((flow | t6) ^ flow & 5) <= flow) {
                fracture += (flow | current) ^ flow & 0x1C8 ^ ((flow | fracture) ^ flow & 0x80);
            } else {
                fracture -= (fracture + t6) * 311;
            }
            anchor = t6 + flow + (Integer.reverseBytes(fracture) ^ fracture) ^ t6;

            // Later matches overwrite matched, so duplicates report the highest index.
            if ((Integer.rotateLeft(anchor, 7) + fracture ^ flow) == target) {
                matched = idx;
            }
            idx++;
        }
        return matched;
    }

    /**
     * Folds up to 16 rows by 16 columns into a long. Null rows are skipped and rows may differ in
     * length because each row gets its own column limit. A null or empty grid still returns a
     * value built from the starting constants.
     */
    public long checksum2d(int[][] grid) {
        int mix = this.seed;
        int anchor = 63453075;
        int bits = Integer.bitCount(mix) ^ 0x3C83793;

        int m1 = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < m1; r++) {
            int[] line = grid[r];
            if (line == null) {
                continue;
            }
            int m2 = Math.min(line.length, 16);

            for (int c = 0; c < m2; c++) {
                int value = grid[r][c];
                int lane = mix ^ bits;
                int seedNow = this.seed;
                // Parsed as (lane >> (seedNow & 31)) & 3, so sel is 0..3 and one of the four
                // numbered cases runs per cell.
                int sel = lane >> (seedNow & 31) & 3;
                switch (sel) {
                    case 0: {
                        bits += bits ^ value ^ (bits + bits) * 207;
                        break;
                    }
                    case 1: {
                        bits ^= anchor + value;
                        break;
                    }
                    case 2: {
                        anchor -= seedNow * lane;
                        break;
                    }
                    case 3: {
                        anchor ^= bits * bits - (bits + lane);
                        break;
                    }
                    default: {
                        lane -= Integer.rotateLeft(bits, bits & 31) + (anchor - lane);
                        break;
                    }
                }
                int folded = lane ^ (Integer.highestOneBit(bits) ^ bits);
                // Parsed as (folded ^ (bits + folded)) + ((bitCount(value) ^ bits) + (value ^
                // bits)); the cell value reaches mix twice here.
                mix = (folded ^ bits + folded) + ((Integer.bitCount(value) ^ bits) + (value ^ bits));
                Integer.bitCount(bits);

                int rep = 0;
                // Two identical XORs with the same shifted value leave mix as it was before this
                // loop, because X ^ S ^ S equals X.
                while (rep < 2) {
                    mix ^= bits << (this.seed & 31);
                    rep++;
                }
            }
        }

        // The high 32 bits are (rotl(anchor,18) - bits) ^ mix. The low 32 bits are anchor read as
        // unsigned, because anchor & 0xFFFFFFFFL widens it with sign extension and then clears the
        // upper half.
        return (long) (Integer.rotateLeft(anchor, 18) - bits ^ mix) << 32 ^ anchor & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 slots whose derived value equals key, or -1. key
     * also seeds state, so the same slots can match different positions for different keys.
     */
    public int findKey(int[] slots, int key) {
        int state = this.seed ^ key;
        int anchor = 63452242;
        int flow = Integer.bitCount(state) ^ 0x3C83452;

        int size = (slots == null) ? 0 : Math.min(slots.length, 32);
        int found = -1;
        int idx = 0;

        while (idx < size) {
            int slot = slots[idx];
            // Groups as state ^ (((seed | anchor) ^ (anchor & 0x3D2)) ^ (state << (slot & 31))) ^
            // (anchor - slot), bringing in the slot value twice.
            state = state ^ ((this.seed | anchor) ^ anchor & 0x3D2 ^ state << (slot & 31)) ^ anchor - slot;

            int loop = 0;
            while (loop < 2) {
                // Compares the rotated anchor with 0 on the first pass and 1 on the second, so the
                // branch taken can differ between the two passes.
                if (Integer.rotateRight(anchor, flow & 31) < loop) {
                    state -= (this.seed + state) * 725 - (Integer.lowestOneBit(state) ^ state);
                } else {
                    anchor ^= state >> (anchor & 31);
                }
                loop++;
            }

            // flow - (flow + flow) equals -flow, so flow flips sign each element; 5 becomes -5 and
            // then 5 again.
            flow -= flow + flow;

            Integer.lowestOneBit(anchor);
            Integer.rotateLeft(anchor, flow & 31);
            Integer.reverseBytes(slot);

            for (int t = 0; t < 3; t++) {
                anchor += state << (state & 31);
            }

            // Later equal values overwrite found, so the highest matching index wins.
            if ((Integer.rotateLeft(anchor, 28) ^ state ^ flow) == key) {
                found = idx;
            }
            idx++;
        }
        return found;
    }

    /**
     * XORs each of the first 32 bytes with a keystream byte that depends only on key and the
     * evolving lane, never on the payload. Calling mixBytes again on the result with the same salt
     * and seed therefore restores the original bytes.
     */
    public byte[] mixBytes(byte[] payload, int salt) {
        int key = salt ^ this.seed;
        int lane = 0x3C833DB ^ Integer.reverse(key);

        int n = (payload == null) ? 0 : Math.min(payload.length, 32);
        byte[] buf = new byte[n];

        int i = 0;
        while (i < n) {
            byte value = payload[i];
            // Parsed as lane -= (seed | lane) ^ (lane & 0x15A), so lane advances the same way
            // regardless of the data.
            lane -= (this.seed | lane) ^ lane & 0x15A;
            Integer.highestOneBit(lane);
            int loop = 2;
            do {
                Integer.highestOneBit(loop);
            } while (--loop > 0);
            // The cast keeps the low eight bits of ((rotl(key >>> (key & 31), 12) - lane) ^ key) ^
            // value. Those bits are the payload byte XORed with a keystream byte.
            buf[i] = (byte) (Integer.rotateLeft(key >>> (key & 31), 12) - lane ^ key ^ value);
            i++;
        }
        return buf;
    }

    /**
     * Unlike mixBytes, each data byte feeds into f and then into state, so every output byte
     * depends on all earlier input bytes and the tweak. Output length is min(data.length, 32), and
     * null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int state = tweak ^ this.seed;
        int lane = 63452387;
        int f = Integer.bitCount(state) ^ 0x3C834E3;

        int total = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] work = new byte[total];

        int idx = 0;
        while (idx < total) {
            int b = data[idx];
            // f is XORed with the unchanged state four times, an even count, so it ends as it
            // started. lane ends as f >> (seed & 31).
            for (int r = 0; r < 4; r++) {
                f ^= state;
                lane = f >> (this.seed & 31);
            }
            // Parsed as state ^ (((state + state) * 921) + (reverseBytes(state) ^ state)).
            int mixed = state ^ (state + state) * 921 + (Integer.reverseBytes(state) ^ state);
            lane += (Integer.highestOneBit(f) ^ lane) + Integer.rotateLeft(f, f & 31);
            // The byte, sign-extended to an int, enters here through (b | mixed) ^ (mixed &
            // 0x313). The square term wraps on overflow.
            f = f + (mixed - lane + ((b | mixed) ^ mixed & 0x313)) + mixed * mixed;
            state = mixed ^ ((mixed | f) ^ mixed & 0x1F9);

            work[idx] = (byte) (Integer.rotateLeft(lane, 28) - f ^ state);
            idx++;
        }
        return work;
    }

    /**
     * Splits the first 64 chars, read forward, into non-empty consecutive pieces. A piece closes
     * when bit value 2 of the test word is clear. Null or empty input gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int mark = this.seed;
        int label = Integer.reverse(mark) ^ 0x3C8372B;

        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            int cp = data.charAt(idx);
            // t2 is recomputed from mark each char, so chars influence it only through the mark
            // and label updates made on earlier iterations.
            int t2 = mark + (mark + mark) * 565;
            Integer.reverseBytes(cp);
            int j = 0;
            while (j < 4) {
                t2 += Integer.rotateRight(t2, label & 31) ^ (label ^ 0x3C8372B);
                j++;
            }
            mark = t2 + (label + t2 - (Integer.bitCount(label) ^ 0x3C8372B));
            // label - label is zero, so this is label ^= (label | cp) ^ (label & 0x1C1), which is
            // where the char enters the state.
            label ^= label - label + ((label | cp) ^ label & 0x1C1);

            cur.append((char) cp);
            if (((Integer.rotateLeft(63452971, 31) + label ^ mark) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Sorts up to 32 derived values into buckets numbered 0..4. The TreeMap returns keys in
     * ascending order, and each list keeps input order. Stored values are k ^ gate using the gate
     * computed for that element, not the original keys.
     */
    public Map<Integer, List<Integer>> bucketize(int[] keys) {
        int flow = this.seed;
        int mark = 63453052;
        int gate = Integer.reverse(flow) ^ 0x3C8377C;

        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        int i = 0;
        while (i < len) {
            int k = keys[i];
            int seedNow = this.seed;
            int lift = mark ^ (gate >> (mark & 31) ^ gate >>> (seedNow & 31));

            // The comparison is signed and the sum may wrap, so large positive keys tend to take
            // the else arm. flow ^ flow on the next lines is zero.
            if (gate + flow > k) {
                gate -= (gate + k) * 789 - (flow ^ flow);
                flow ^= lift * seedNow - flow * gate;
            } else {
                flow += flow << (seedNow & 31) ^ (flow ^ flow);
            }

            int keep = (gate + flow) * 883;
            mark = lift + (keep >> (seedNow & 31) ^ keep + seedNow);
            int spread = (flow + flow) * 617 + keep * seedNow;

            int iter = 0;
            while (iter < 2) {
                flow += (mark + flow) * 765 + (flow - this.seed);
                iter++;
            }

            gate = (spread + flow) * 667 ^ spread;
            // Clearing the sign bit avoids Java's negative remainder. For example, -7 & 0x7FFFFFFF
            // is 2147483641, and 2147483641 % 5 is 1.
            int artifact = ((Integer.rotateLeft(mark, 20) ^ flow ^ gate) & 0x7FFFFFFF) % 5;

            List<Integer> slot = buckets.get(artifact);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                buckets.put(artifact, slot);
            }
            slot.add(k ^ gate);
            i++;
        }
        return buckets;
    }

    /**
     * Reads the first 64 chars last to first and cuts into pieces, so each piece holds chars in
     * reverse order and the first piece comes from the end. With no cut, "ab" returns {"ba"}.
     * Empty input returns a zero-length array.
     */
    public String[] splitWords(String input) {
        int state = this.seed;
        int mark = 63452271;
        int hold = Integer.reverse(state) ^ 0x3C8346F;

        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder w = new StringBuilder();

        int i = 0;
        while (i < length) {
            int codepoint = data.charAt(length - 1 - i);
            mark = (state + state) * 793 - Integer.rotateRight(mark, this.seed & 31);
            int pick = state + ((Integer.reverse(state) ^ state) - (Integer.lowestOneBit(mark) ^ state));
            // Parsed as (mark - pick) & 3, so only cases 0 to 3 can be chosen. Case 1 sets mark to
            // -(mark + codepoint) because pick ^ pick is zero.
            switch (mark - pick & 3) {
                case 0: {
                    break;
                }
                case 1: {
                    mark = (pick ^ pick) - (mark + codepoint);
                    break;
                }
                case 2: {
                    Integer.rotateRight(pick, codepoint & 31);
                    break;
                }
                case 3: {
                    Integer.rotateLeft(pick, codepoint & 31);
                    break;
                }
                default: {
                    mark += hold + hold;
                    break;
                }
            }

            int base = this.seed + hold;
            state = base + (Integer.rotateLeft(base, mark & 31) - (base + mark));

            w.append((char) codepoint);
            // A piece closes when the low two bits of the test word are both clear.
            if (((Integer.rotateLeft(mark, 29) - hold ^ state) & 3) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
            i++;
        }
        if (w.length() > 0) {
            out.add(w.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Not symmetric in its arguments. a and b enter mix through XOR, but a also feeds pivot and
     * the final sum, so swapping them usually changes the result.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ this.seed;
        int flag = Integer.bitCount(mix) ^ 0x3C83409;
        int seedNow = this.seed;
        // Parsed as ((flag + seedNow) * 507) ^ (63452169 + seedNow).
        int spread = (flag + seedNow) * 507 ^ 63452169 + seedNow;
        int folded = spread ^ mix;
        int pivot = 63452169 + (spread + a ^ folded);
        int branch;
        // The subtraction can wrap, so the branch follows the wrapped signed value.
        if (pivot - seedNow <= mix) {
            branch = (mix + (mix + mix - ((seedNow | pivot) ^ pivot & 0x3AD)) | pivot) ^ pivot & 0x32D;
        } else {
            branch = mix + ((pivot + mix) * 493 ^ folded);
        }
        // branch - branch is zero, so outv is spread - (spread - a), which equals a even under
        // overflow.
        int outv = spread - (spread - a - (branch - branch));
        // Parsed as (rotl(pivot, 8) + outv) ^ branch.
        return Integer.rotateLeft(pivot, 8) + outv ^ branch;
    }

    /**
     * The result is computed from seed and t alone. t is derived from s1, and s1 comes from
     * whichever branch the signed comparison on r selects.
     */
    public int derivePair(int a, int b) {
        int mix = b ^ a ^ this.seed;
        Integer.bitCount(mix);
        int seedNow = this.seed;
        int base = 63452328 - seedNow;
        int r = mix + (Integer.reverseBytes(base) ^ base);
        int s1;
        // Both sides can wrap, so the comparison uses the wrapped signed values.
        if (126904656 - seedNow < r) {
            s1 = base + r ^ (Integer.lowestOneBit(base) ^ base) ^ base;
            r -= (r ^ 0x3C834A8) - ((r | r) ^ r & 0x28D);
        } else {
            s1 = (63452328 + r) * 393 - Integer.rotateLeft(base, 8) + base;
        }
        int[] steps = new int[4];
        int seedLater = this.seed;
        int t = s1 ^ s1 - seedLater - 1096068672;
        steps[0] = seedLater + 63452328;
        steps[1] = (r + 63452328) * 653;
        steps[2] = Integer.highestOneBit(63452328) ^ t;
        steps[3] = (a | 0x3C834A8) ^ 0x28;
        for (int k = 0; k < 4; k++) {
            r += (Integer.highestOneBit(r) ^ t) - (steps[k] + 63452328);
        }
        // Parsed as ((seed | t) ^ (t & 0x113)) ^ rotl(63452328, 17) ^ t.
        return (this.seed | t) ^ t & 0x113 ^ Integer.rotateLeft(63452328, 17) ^ t;
    }

    /**
     * Passes x through a new HashMixer3 instance and then mixes the result with the seed. Each
     * call creates a fresh instance.
     */
    public int hashValue(int x) {
        int mixed = new HashMixer3().scramble(x);
        int key = this.seed ^ mixed;
        // key ^ key is zero, so lane starts as reverseBytes(key) ^ 0x3C83795.
        int lane = (Integer.reverseBytes(key) ^ 0x3C83795) - (key ^ key);
        // The low two bits select the case: 0, 1 and 2 have their own updates and 3 falls to the
        // default.
        switch ((0x3C83795 ^ key) & 3) {
            case 0: {
                lane -= (this.seed + 63453077) * 881;
                break;
            }
            case 1: {
                key += 63452801;
                break;
            }
            case 2: {
                lane = Integer.rotateRight(lane, this.seed & 31);
                break;
            }
            default: {
                lane ^= Integer.lowestOneBit(key);
                break;
            }
        }
        int[] steps = new int[4];
        int base = 63453077 - (Integer.rotateLeft(key, mixed & 31) ^ (Integer.reverseBytes(63453077) ^ key));
        int gate = (this.seed + lane) * 737 - ((lane | key) ^ lane & 0x362) ^ base;
        steps[0] = lane - gate;
        steps[1] = Integer.rotateRight(lane, key & 31);
        steps[2] = this.seed * lane;
        steps[3] = gate - lane;
        // Each pass replaces lane using the previous lane, so the four precomputed steps are
        // chained in order. The steps themselves were fixed before the loop.
        for (int j = 0; j < 4; j++) {
            lane = steps[j] * key - (lane + this.seed) * 361;
        }
        return Integer.rotateLeft(gate, 2) ^ key ^ lane;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token text plus a hex suffix ("0" to
     * "1f") drawn from evolving state. Equal tokens are counted together only when their suffixes
     * match. Different tokens can also share a key, since "a1" with suffix "f" and "a" with suffix
     * "1f" both give "a1f". Keys keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int accumulator = this.seed;
        int lattice = 63453060;
        int mask = Integer.reverse(accumulator) ^ 0x3C83784;

        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> frequency = new LinkedHashMap<String, Integer>();

        int pass = 0;
        while (pass < limit) {
            String tk = tokens[pass];
            // The hash comes from the untrimmed token and a null token hashes as 0, while the key
            // text below uses the trimmed token or "".
            int hashCode = (tk == null) ? 0 : tk.hashCode();

            int shifted = accumulator - (Integer.rotateLeft(lattice, accumulator & 31) ^ (accumulator + mask) * 99);
            int offset = shifted - ((shifted ^ lattice) - mask * lattice);
            int combined = offset + (((mask | mask) ^ mask & 0x19E) - (lattice << (offset & 31)));

            lattice -= this.seed + combined;
            accumulator = combined ^ ((mask | combined) ^ mask & 0x2CC);

            for (int j = 0; j < 2; j++) {
                // Parsed as mask ^ (mask + hashCode), which is how the token's hash enters the
                // state.
                int stir = mask ^ mask + hashCode;
                mask = stir ^ stir + j - (lattice >>> (this.seed & 31));
            }

            mask -= lattice;

            String tokenText = (tokens[pass] == null) ? "" : tokens[pass].trim();
            // Masking with 31 bounds the suffix to 0..31, written as one or two lowercase hex
            // digits.
            String residue = Integer.toHexString((Integer.rotateLeft(lattice, 12) - mask ^ accumulator) & 31);
            String key = tokenText + residue;

            Integer occurrences = frequency.get(key);
            if (occurrences == null) {
                occurrences = Integer.valueOf(1);
            } else {
                occurrences = Integer.valueOf(occurrences.intValue() + 1);
            }
            frequency.put(key, occurrences);

            pass++;
        }

        return frequency;
    }

    /**
     * Returns min(source.length, 32) ints built from the evolving state and sorted. A null source
     * gives an empty array.
     */
    public int[] sortedCopy(int[] source, boolean descending) {
        int state = this.seed;
        int fluxA = 63453041;
        int lane = Integer.reverseBytes(state) ^ 0x3C83771;

        int limit = (source == null) ? 0 : Math.min(source.length, 32);
        int[] resultBuffer = new int[limit];
        int pos = 0;
        while (pos < limit) {
            int key = source[pos];
            // The product wraps, so the branch follows its signed overflowed value.
            if ((lane + state) * 145 <= lane) {
                lane -= Integer.highestOneBit(state) ^ fluxA;
                state ^= ((this.seed | fluxA) ^ fluxA & 0x79) + Integer.rotateRight(lane, state & 31);
            } else {
                lane = (fluxA + fluxA) * 873 ^ ((this.seed | state) ^ state & 0x2C1);
            }
            for (int cycle = 0; cycle < 3; cycle++) {
                fluxA -= fluxA + fluxA + (Integer.bitCount(fluxA) ^ fluxA);
            }
            fluxA = Integer.reverseBytes(lane) ^ state;
            state += state + fluxA - this.seed * lane;
            // Parsed as (rotl(fluxA, 6) - lane) ^ state.
            resultBuffer[pos] = Integer.rotateLeft(fluxA, 6) - lane ^ state;
            pos++;
        }

        // insertion sort; descending puts larger values first
        int idx = 1;
        while (idx < limit) {
            int cand = resultBuffer[idx];
            int j = idx - 1;
            // The strict comparison keeps equal entries in their original order. With descending
            // set, larger values shift to the front.
            while (j >= 0 && (descending ? resultBuffer[j] < cand : resultBuffer[j] > cand)) {
                resultBuffer[j + 1] = resultBuffer[j];
                j--;
            }
            resultBuffer[j + 1] = cand;
            idx++;
        }

        return resultBuffer;
    }

    /**
     * Runs Euclid's algorithm on |p| + (flux & 0xFF) + 1 and |q| + (folded & 0xFF) + 1, then XORs
     * the GCD with a derived int. Widening to long before abs makes Integer.MIN_VALUE give
     * 2147483648, not a negative number.
     */
    public long gcdLong(int p, int q) {
        int flux = p ^ q ^ this.seed;
        int blend = 63452682;
        int inner = Integer.reverseBytes(flux) ^ 0x3C8360A;

        int pass = 4;
        while (pass-- > 0) {
            flux ^= (inner + inner) * 279;
            // inner - inner is zero. The extra term adds nothing, so only blend's own bits drive
            // this update.
            blend ^= ((this.seed | blend) ^ blend & 0x6B) + (inner - inner);
        }

        int state = blend - (this.seed ^ blend) + (flux + flux) * 487;

        int folded;
        if (Integer.rotateLeft(state, inner & 31) != inner) {
            // state | state is state, so folded is state + (state ^ (state & 0x16D)).
            folded = state + ((state | state) ^ state & 0x16D);
            inner = inner - this.seed ^ flux >>> (flux & 31);
        } else {
            folded = state - Integer.rotateRight(inner, p & 31);
        }

        int witness = inner ^ (Integer.bitCount(flux) ^ folded) + (this.seed + inner);

        // Both operands are at least 1 and the long sum cannot overflow, so the modulo below never
        // divides by zero.
        long first = Math.abs((long) p) + (flux & 0xFF) + 1L;
        long second = Math.abs((long) q) + (folded & 0xFF) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long next = first % second;
            first = second;
            second = next;
        }

        // Parsed as first ^ (flux ^ (rotl(folded, 10) + witness)). The int part is sign-extended
        // to long, so a negative value flips the upper 32 bits too.
        return first ^ (flux ^ Integer.rotateLeft(folded, 10) + witness);
    }

    /**
     * Hashes the first 64 chars read last to first, together with nonce. A null string hashes like
     * "".
     */
    public int hashText(String data, int nonce) {
        int fracture = nonce ^ this.seed;
        int anchor = 63452424;
        int key = Integer.reverse(fracture) ^ 0x3C83508;

        String txt = (data == null) ? "" : data;
        int length = Math.min(txt.length(), 64);

        int i = 0;
        while (i < length) {
            char ch = txt.charAt(length - 1 - i);

            int t1 = Integer.rotateRight(anchor, key & 31) ^ fracture - key;
            int t4 = fracture ^ (fracture >>> (ch & 31) ^ Integer.rotateRight(fracture, this.seed & 31));
            key = t1 + (t4 ^ t1 ^ t4 >>> (this.seed & 31));
            int shift = key & 31;

            int t8;
            // The char decides the branch by comparing it with the shifted t4, and the first arm
            // also subtracts ch ^ t4 from key.
            if (t4 << shift == ch) {
                t8 = anchor ^ (Integer.rotateLeft(key, anchor & 31) ^ ((key | ch) ^ key & 0x2AB));
                key -= ch ^ t4;
            } else {
                t8 = anchor + (ch * t4 + Integer.rotateLeft(key, shift));
            }

            int round = 3;
            // Runs with round at 3, 2 and 1. Each pass either squares t8 into t4 or folds t4 and
            // t8 into key.
            do {
                if (t4 * round != round) {
                    t4 = t8 * t8;
                } else {
                    key -= (t4 + t8) * 667;
                }
            } while (--round > 0);

            int seedNow = this.seed;
            // Parsed as t4 + (((key | seedNow) ^ (key & 0x77)) - (t8 >> (t8 & 31))).
            fracture = t4 + (((key | seedNow) ^ key & 0x77) - (t8 >> (t8 & 31)));
            anchor = Integer.rotateRight(fracture, seedNow & 31) + ((this.seed | key) ^ key & 0x2E1) + t8;

            i++;
        }
        return Integer.rotateLeft(anchor, 26) ^ fracture ^ key;
    }

    /**
     * Hashes one int through the seed. x is read both inside base and directly in case 1 and the
     * final expression.
     */
    public int mixInt(int x) {
        int base = this.seed ^ x;
        int anchor = Integer.reverse(base) ^ 0x3C83704;

        // The two passes subtract the same amount, so anchor drops by 2 * (base - 63452932) with
        // wraparound.
        for (int i = 0; i < 2; i++) {
            anchor -= base - 63452932;
        }

        int t1 = (base + 63452932) * 623;
        // Parsed as (anchor + t1) & 3, choosing one of the four numbered cases.
        switch (anchor + t1 & 3) {
            case 0: {
                // The arithmetic shift keeps the sign, so a negative anchor stays negative.
                anchor >>= anchor & 31;
                break;
            }
            case 1: {
                t1 -= anchor + x ^ (Integer.reverse(x) ^ anchor);
                break;
            }
            case 2: {
                anchor += Integer.rotateRight(63452932, 4);
                break;
            }
            case 3: {
                t1 -= Integer.bitCount(this.seed) ^ anchor;
                break;
            }
            default: {
                t1 = 63452932 - t1;
                break;
            }
        }
        int mix1 = t1 + (Integer.lowestOneBit(t1) ^ anchor);
        // Parsed as ((reverseBytes(x) ^ mix1) + (mix1 >>> 4)) ^ mix1 ^ (rotl(63452932, 4) -
        // anchor).
        return (Integer.reverseBytes(x) ^ mix1) + (mix1 >>> 4) ^ mix1 ^ Integer.rotateLeft(63452932, 4) - anchor;
    }

    /**
     * Groups up to 32 values into buckets 0..6, keyed by derived state and held in first-seen key
     * order. Each stored value is entry ^ anchor, using the anchor computed for that entry.
     */
    public Map<Integer, List<Integer>> groupByModulus(int[] values) {
        int flux = this.seed;
        int shard = 63452642;
        int anchor = Integer.bitCount(flux) ^ 0x3C835E2;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        int i = 0;
        while (i < len) {
            int entry = values[i];
            int temp = (anchor + anchor) * 125;
            int round = 1;
            // Post-decrement from 1 makes this body run once per element.
            while (round-- > 0) {
                if (shard + temp != flux) {
                    temp += shard ^ flux;
                } else {
                    shard = flux >>> (temp & 31);
                }
            }

            // The entry enters anchor only through (shard | entry) ^ (shard & 0x26C).
            anchor = (flux ^ shard) - ((shard | entry) ^ shard & 0x26C)
                    + (shard - flux - ((flux | shard) ^ flux & 0x1C1));
            shard ^= Integer.rotateRight(flux, flux & 31);

            // Clearing the sign bit keeps the remainder in 0..6.
            int idx = ((Integer.rotateLeft(shard, 15) + anchor ^ flux) & 0x7FFFFFFF) % 7;

            List<Integer> slice = buckets.get(idx);
            if (slice == null) {
                slice = new ArrayList<Integer>();
                buckets.put(idx, slice);
            }
            slice.add(entry ^ anchor);
            i++;
        }
        return buckets;
    }

    /**
     * Reads the first 64 chars last to first and cuts them into pieces, so each piece is reversed
     * text and the list begins at the input's end. A cut happens when bit value 4 of the test word
     * is clear.
     */
    public List<String> splitSegments(String s) {
        int sink = this.seed;
        int driver = 63452198;
        int current = Integer.reverseBytes(sink) ^ 0x3C83426;

        String input = (s == null) ? "" : s;
        int total = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder bucket = new StringBuilder();

        int i = 0;
        while (i < total) {
            char cp = input.charAt(total - 1 - i);
            // driver - (driver - sink) equals sink even with overflow, so held is a copy of sink.
            int held = driver - (driver - sink);
            driver = held + (current + held) * 161;
            current -= sink - this.seed;
            int twist = current & 31;
            Integer.rotateLeft(current, twist);
            Integer.reverse(driver);

            for (int guard = 0; guard < 4; guard++) {
                sink -= sink ^ sink;
            }
            // The rotate count comes from current, which changes every char, so sink's growth
            // depends on position.
            sink += Integer.rotateLeft(sink, twist);

            bucket.append(cp);

            if (((Integer.rotateLeft(driver, 31) ^ sink ^ current) & 4) == 0) {
                parts.add(bucket.toString());
                bucket = new StringBuilder();
            }
            i++;
        }
        if (bucket.length() > 0) {
            parts.add(bucket.toString());
        }
        return parts;
    }

    /**
     * Returns min(input.length, 32) ints built from chained state, where each entry depends on the
     * anchor, driver and catalyst carried over from the previous one.
     */
    public int[] transformInts(int[] input) {
        int anchor = this.seed;
        int driver = 63452390;
        int catalyst = Integer.reverse(anchor) ^ 0x3C834E6;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];
        int i = 0;
        while (i < len) {
            int atom = input[i];
            int bias = driver - ((anchor >> (catalyst & 31)) + (anchor + catalyst));
            int weight = catalyst ^ (bias + anchor ^ ((bias | catalyst) ^ bias & 0x163));

            int j = 2;
            // Two passes. Each XORs weight with its bit count when (seed ^ weight) <= weight, and
            // the first pass can change the outcome of the second.
            while (j-- > 0) {
                if ((this.seed ^ weight) <= weight) {
                    weight ^= Integer.bitCount(weight);
                }
            }

            int seedNow = this.seed;
            int sum = anchor + seedNow;
            driver = sum - weight * sum;
            // Parsed as weight ^ (driver - seedNow).
            catalyst = weight ^ driver - seedNow;
            result[i] = Integer.rotateLeft(driver, 16) - catalyst ^ anchor;
            i++;
        }
        return result;
    }

    /**
     * Multiplies each of the first 32 values by a factor in 1..128 and divides by |catalyst| + 1,
     * which is at least 1, so there is no division by zero. Zero stays zero with its sign, NaN
     * stays NaN and infinities stay infinite. For example, factor 10 and catalyst -4 turn 2.0 into
     * 4.0.
     */
    public double[] scaleDoubles(double[] input) {
        int anchor = this.seed;
        int catalyst = Integer.reverseBytes(anchor) ^ 0x3C83612;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] result = new double[len];
        int i = 0;
        while (i < len) {
            // Narrowing the long bit pattern keeps its low 32 bits, so doubles that differ only in
            // the upper half mix identically.
            int bits = (int) Double.doubleToLongBits(input[i]);
            catalyst ^= bits;
            int shift = bits & 0x1F;
            int slope = anchor - (Integer.rotateRight(catalyst, shift) + (anchor ^ anchor));
            switch (this.seed * catalyst & 3) {
                case 0: {
                    catalyst += (slope + bits) * 687;
                    break;
                }
                case 1: {
                    slope -= (0x3C83612 ^ bits) + (slope ^ catalyst);
                    break;
                }
                case 2: {
                    catalyst += Integer.rotateLeft(slope, catalyst & 31) + (slope - 63452690);
                    break;
                }
                default: {
                    catalyst = 63452690 * slope + (catalyst >>> (catalyst & 31));
                    break;
                }
            }
            int mix = slope + (bits + 63452690 ^ Integer.rotateLeft(slope, catalyst & 31));
            anchor = mix ^ Integer.rotateRight(mix, shift);

            result[i] = input[i] * (((Integer.rotateLeft(63452690, 29) - catalyst ^ anchor) & 0x7F) + 1.0)
                    / (Math.abs((double) catalyst) + 1.0);
            i++;
        }
        return result;
    }

    /**
     * Buckets up to 32 values under keys 0..10, kept in ascending key order. The stored value is
     * val ^ driver for that element.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] numbers) {
        int flow = this.seed;
        Integer.bitCount(flow);

        int len = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        int anchor = 63452807;
        int i = 0;
        while (i < len) {
            int val = numbers[i];
            int shift = flow & 0x1F;
            int driver = flow ^ anchor ^ Integer.rotateRight(anchor, shift);
            flow = (flow >>> shift) + Integer.rotateLeft(flow, this.seed & 0x1F);

            int weight = 4;
            do {
                // Parsed as (flow & 0x1BA) ^ (flow | driver). The do-while runs four times.
                flow = flow & 0x1BA ^ (flow | driver);
                anchor -= this.seed * anchor + flow * driver;
            } while (--weight > 0);
            anchor += anchor * flow ^ flow * val;

            // Clearing the sign bit keeps the remainder in 0..10; for example, 23 gives 1.
            int key = ((Integer.rotateLeft(anchor, 18) ^ flow ^ driver) & 0x7FFFFFFF) % 11;

            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(key, bucket);
            }
            bucket.add(val ^ driver);

            i++;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1. Each
     * haystack value enters t7 at the start of its step.
     */
    public int findIndexOf(int[] haystack, int key) {
        int flow = this.seed ^ key;
        int phase = 63452679;
        int mark = Integer.reverse(flow) ^ 0x3C83607;
        int limit = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int found = -1;

        int idx = 0;
        while (idx < limit) {
            int t7 = flow + (haystack[idx] ^ flow);
            int cycles = 2;
            while (cycles-- > 0) {
                // Each pass sets t7 to 2 * t7 - mark, with wraparound.
                t7 -= mark - t7;
            }
            int spread = t7 + (phase + mark + t7 * t7);
            phase ^= (mark ^ phase) + (spread + phase);
            cycles = 3;
            while (cycles-- > 0) {
                // spread - spread is zero, so the first arm runs exactly when mark is
                // non-negative. That arm can flip mark's sign for the remaining passes.
                if (spread - spread <= mark) {
                    mark -= (this.seed + phase) * 667;
                } else {
                    phase += mark - this.seed;
                }
            }
            flow = spread ^ spread * phase;
            if ((Integer.rotateLeft(phase, 20) + mark ^ flow) == key) {
                found = idx;
            }
            idx++;
        }
        return found;
    }

    /**
     * Hashes the first 64 chars of s read last to first, mixed with code and the seed. A null
     * string hashes like "".
     */
    public int hashString(String s, int code) {
        int flow = code ^ this.seed;
        int chan = Integer.bitCount(flow) ^ 0x3C835C0;

        String word = (s == null) ? "" : s;
        int limit = Math.min(word.length(), 64);

        int j = 0;
        while (j < limit) {
            char ch = word.charAt(limit - 1 - j);
            int retry = 4;
            do {
                if (flow > chan) {
                    // rotateLeft by 0 returns chan unchanged, so this sets chan to rotr(63452608,
                    // ch & 31).
                    chan -= Integer.rotateLeft(chan, 0) - Integer.rotateRight(63452608, ch & 31);
                } else {
                    // Parsed as flow -= flow ^ (flow & 0xA), which leaves flow equal to flow &
                    // 0xA: one of 0, 2, 8 or 10.
                    flow -= (flow | flow) ^ flow & 0xA;
                }
            } while (--retry > 0);

            int anchor = chan + ((0x3C835C0 | flow) ^ 0x140);
            int seedNow = this.seed;
            int shadow = (anchor ^ (63452608 + anchor ^ 63452608 * seedNow)) - (ch ^ flow);
            // Parsed as shadow ^ ((((0x3C835C0 | seedNow) ^ 0x140)) + ((shadow | 0x3C835C0) ^
            // (shadow & 0x3B9))).
            chan = shadow ^ ((0x3C835C0 | seedNow) ^ 0x140) + ((shadow | 0x3C835C0) ^ shadow & 0x3B9);
            j++;
        }

        return Integer.rotateLeft(63452608, 29) - chan ^ flow;
    }

    /**
     * Spreads the first 64 chars over 16 bins, adding 1 to 4 per char. The bins therefore total
     * between n and 4n for n chars: "ab" totals 2 to 8, and empty input gives all zeros.
     */
    public int[] histogramHash(String input) {
        int sample = 63452973;
        int anchor = Integer.reverse(this.seed) ^ 0x3C8372D;

        String data = (input == null) ? "" : input;
        int length = Math.min(data.length(), 64);
        int[] bins = new int[16];

        int idx = 0;
        while (idx < length) {
            char cp = data.charAt(idx);
            int edge = (this.seed + anchor) * 589;
            int bias = sample + (sample >>> (anchor & 31));
            int twist = anchor - (Integer.rotateRight(anchor, bias & 31) ^ (bias ^ cp));

            int loop = 4;
            while (loop-- > 0) {
                int merged = bias | twist;
                // Parsed as ((bias & 0xE7) ^ merged) >= twist, a signed comparison.
                if ((bias & 0xE7 ^ merged) >= twist) {
                    edge -= (merged ^ twist & 0x191) - (bias + edge) * 65;
                } else {
                    twist -= twist - edge ^ (bias ^ loop);
                }
            }

            sample = bias ^ edge ^ edge - cp;
            anchor = twist + (twist >>> (sample & 31));

            for (int k = 0; k < 2; k++) {
                // When edge + sample equals 6 the anchor add is skipped and sample shrinks
                // instead. The same test runs twice because only one arm changes sample.
                if (edge + sample != 6) {
                    anchor += (sample << (sample & 31)) + (sample << (cp & 31));
                } else {
                    sample -= anchor >> (edge & 31);
                }
            }

            // Clearing the sign bit keeps the index in 0..15 for the bins array.
            int bin = ((Integer.rotateLeft(sample, 14) - anchor ^ edge) & 0x7FFFFFFF) % 16;
            bins[bin] += (anchor & 3) + 1;

            idx++;
        }
        return bins;
    }

    /**
     * Combines x and y, but not symmetrically. y enters only through mixed, while x also sets a
     * rotate count and appears in the final sum.
     */
    public int mixSeeds(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int anchor = Integer.reverse(mixed) ^ 0x3C833FD;
        int pulse = mixed - (anchor + anchor);
        int driver = 0x3C833FD ^ Integer.rotateRight(anchor, this.seed & 31);

        int cycles = 2;
        while (cycles-- > 0) {
            // Parsed as pulse ^ (rotl(pulse, x & 31) + (anchor ^ (anchor & 0x1D5))), since anchor
            // | anchor is anchor.
            int stir = pulse ^ Integer.rotateLeft(pulse, x & 31) + ((anchor | anchor) ^ anchor & 0x1D5);
            pulse = stir - ((driver + stir) * 369 - (driver + anchor));
        }

        int tail = driver + (driver + pulse);
        int offset = anchor - (this.seed ^ pulse);
        // Parsed as (rotl((x + tail) ^ tail, 27) - offset) ^ pulse.
        return Integer.rotateLeft(x + tail ^ tail, 27) - offset ^ pulse;
    }

    /**
     * Copies entries in the input's iteration order under new keys made of the prefix, the key
     * text and a hex tag from evolving state. A null map returns an empty map and a null prefix
     * counts as "". A null key or value becomes "null" through String.valueOf. When two entries
     * produce the same new key, the later value replaces the earlier one, so the result can be
     * smaller than the input.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int flow = this.seed;
        int gate = 63452856;
        int anchor = Integer.bitCount(flow) ^ 0x3C836B8;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        String prefixed = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String currentKey = String.valueOf(entry.getKey());

            int j = 0;
            while (j < 4) {
                // Four coupled rounds in which gate grows by gate * anchor and anchor then drops
                // by gate - j, both wrapping.
                gate += gate * anchor;
                anchor -= gate - j;
                j++;
            }

            int seedNow = this.seed;
            gate = (gate ^ flow * seedNow) + (seedNow ^ flow);
            flow ^= flow * flow;

            // toHexString treats the int as unsigned, giving 1 to 8 lowercase digits with no sign.
            String mapped = prefixed + currentKey + Integer.toHexString(Integer.rotateLeft(gate, 22) - anchor ^ flow);
            result.put(mapped, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Returns min(max(count, 0), 64) longs. count also seeds flow, so the values themselves depend
     * on count.
     */
    public List<Long> generateLongs(int count) {
        int flow = this.seed ^ count;
        int plan = Integer.reverseBytes(flow) ^ 0x3C83530;

        List<Long> series = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            int k = 0;
            while (k < 3) {
                flow = flow - (plan >>> (flow & 31)) - (plan + 63452464);
                k++;
            }

            flow = flow - (Integer.rotateRight(63452464, this.seed & 31) ^ ((plan | 0x3C83530) ^ plan & 0xEA))
                    + (plan - 63452464);
            plan = (this.seed + flow) * 899 ^ (flow ^ 0x3C83530);

            // The mask leaves the positive constant unchanged, so every element's low 32 bits
            // equal 63452464. Only the high half, (rotl(63452464, 11) ^ flow ^ plan), varies.
            long outVal = (long) (Integer.rotateLeft(63452464, 11) ^ flow ^ plan) << 32 ^ 63452464 & 0xFFFFFFFFL;
            series.add(outVal);
            i++;
        }
        return series;
    }

    /**
     * Returns min(max(count, 0), 64) longs whose starting state depends on count.
     */
    public List<Long> generateSequence(int count) {
        int pos = this.seed ^ count;
        int tail = 63452256;
        int drift = Integer.reverse(pos) ^ 0x3C83460;

        List<Long> sequence = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));

        for (int step = 0; step < limit; step++) {
            int offset = drift - (this.seed + pos);
            Integer.reverse(tail);

            int guard = 4;
            while (guard-- > 0) {
                pos += tail ^ tail;
            }

            // offset & 31 bounds the unsigned shift of pos.
            tail -= pos >>> (offset & 31);
            drift = offset - ((tail << (tail & 31)) - (offset ^ tail));

            // The high 32 bits are (rotl(tail, 3) + drift) ^ pos, and the low 32 bits are tail
            // read as unsigned.
            sequence.add((long) (Integer.rotateLeft(tail, 3) + drift ^ pos) << 32 ^ tail & 0xFFFFFFFFL);
        }
        return sequence;
    }

    /**
     * Counts up to 32 tokens under keys formed from the trimmed token text plus a hex suffix from
     * state, in first-seen order. A token is counted together with an earlier equal token only
     * when their suffixes match.
     */
    public Map<String, Integer> countTokenFrequencies(String[] tokens) {
        int flow = this.seed;
        int traffic = 63452873;
        int anchor = Integer.reverse(flow) ^ 0x3C836C9;

        int span = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < span; i++) {
            String tk = tokens[i];
            int hashCode = (tk == null) ? 0 : tk.hashCode();

            // The low two bits select the update. Only cases 1 and the default read the token's
            // hash.
            switch ((anchor ^ flow) & 3) {
                case 0: {
                    traffic += (anchor + flow) * 995 ^ (this.seed + traffic);
                    break;
                }
                case 1: {
                    flow += anchor * hashCode + ((hashCode | flow) ^ flow & 0x133);
                    break;
                }
                case 2: {
                    traffic += (traffic | flow) ^ traffic & 0x21B;
                    break;
                }
                default: {
                    flow -= hashCode * anchor - (Integer.highestOneBit(this.seed) ^ traffic);
                    break;
                }
            }
            int spread = anchor + (((traffic | flow) ^ traffic & 0x3AC) - (traffic + flow));

            int seedNow = this.seed;
            // This holds exactly when traffic is negative and seed & 31 is non-zero, because the
            // unsigned shift then gives a non-negative value. A non-negative traffic never grows
            // under >>>.
            if (traffic >>> (seedNow & 31) > traffic) {
                traffic -= (spread | spread) ^ spread & 0x56;
                flow -= flow ^ flow;
            } else {
                spread += spread << (seedNow & 31);
            }

            int total = spread + (flow + spread + ((traffic | spread) ^ traffic & 0x2D4));
            anchor = total + ((Integer.lowestOneBit(total) ^ traffic) - ((this.seed | total) ^ total & 0x92));

            String baseToken = (tokens[i] == null) ? "" : tokens[i].trim();
            // Masking with 31 keeps the suffix to one or two hex digits, "0" to "1f".
            String fingerprint = Integer.toHexString((Integer.rotateLeft(traffic, 24) ^ flow ^ anchor) & 31);
            String key = baseToken + fingerprint;

            Integer occurrences = counts.get(key);
            if (occurrences == null) {
                occurrences = 1;
            } else {
                occurrences++;
            }
            counts.put(key, occurrences);
        }

        return counts;
    }

}
