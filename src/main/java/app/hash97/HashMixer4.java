/*
 * Deterministic scrambling routines that turn ints, strings, arrays and key lists into hash-like
 * outputs such as packed longs, counter arrays, keyed tallies, bytes, scaled doubles and match
 * indexes. Each method copies seed and fixed constants into local ints and walks a capped prefix
 * of its input: 64 characters or counts, 32 array elements, or 16 rows of 16 cells. As it goes it
 * updates that local state with rotations, shifts and wrapping multiplication, and derives each
 * output from it. No method assigns a field, so calls share only seed, and reassigning seed
 * changes every later result. Null inputs are treated as empty, and foldInt also runs its argument
 * through MixingHasher.mixInt first.
 */
package app.hash97;

import app.hash134.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}. String, array and count
 * inputs are capped to fixed lengths.
 */
public final class HashMixer4 {
    /**
     * Read by every method and assigned by none of them.
     */
    public int seed = 5174;
    /**
     * scrambleBytes and mixBytes each take a parameter named salt that hides this field inside
     * them.
     */
    public final long salt = 765191348L;

    /**
     * Produces one packed long per step while hash, state and mix carry over between steps, so
     * each entry depends on count and on every earlier step.
     */
    public List<Long> buildLongSequence(int count) {
        int hash = seed ^ count;
        int reversed = Integer.reverse(hash);
        int state = 765191465;
        int mix = reversed ^ 0x2d9be529;
        List<Long> out = new ArrayList<>();
        // Clamps count into 0..64: a negative count gives an empty list and 100 gives 64 entries.
        int safe = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < safe) {
            int ops = 3;
            do {
                int sel = state & 0x1F;
                // Shift binds tighter than the comparison, so this tests (hash >>> sel) > ops;
                // with ops counting 3, 2, 1 the inner loop runs exactly three times per element.
                if (hash >>> sel > ops) {
                    int ra = Integer.rotateRight(state, sel);
                    int rb = Integer.rotateRight(mix, i & 0x1F);
                    hash = hash + (ra - rb);
                } else {
                    // Since & binds before ^, this is state ^ (state & 0x39), which is state with
                    // the bits of 0x39 cleared.
                    mix = (state | state) ^ state & 0x39;
                }
            } while (--ops > 0);
            // mix - (mix - seed) reduces to seed, so mix leaves this line equal to seed whatever
            // the inner loop did.
            mix -= mix - seed;
            // Masking with 0x3 keeps rot in 0..3, which picks one of the four numbered cases.
            int rot = Integer.rotateRight(state, i & 0x1F) & 0x3;
            int next;
            switch (rot) {
                case 0:
                    int h1 = (state + i) * 433;
                    int h2 = (state + state) * 415;
                    next = hash ^ (h1 ^ h2);
                    break;
                case 1:
                    next = hash + (mix ^ state);
                    break;
                case 2:
                    int term1 = state >> (hash & 0x1F);
                    int delta = hash - state;
                    next = hash - (term1 - delta);
                    break;
                case 3:
                    int x3 = (seed | hash) ^ hash & 0xe9;
                    int x4 = hash * hash;
                    next = hash ^ (x3 ^ x4);
                    break;
                default:
                    next = hash + Integer.rotateLeft(state, hash & 0x1F);
                    break;
            }
            int swirl = seed;
            state -= next ^ swirl;
            hash = (next ^ mix >> (mix & 0x1F)) - (mix - swirl);
            // Shift binds before & and & before ^, so this is ((long) X << 32) ^ (state &
            // 0xFFFFFFFFL): X fills the high 32 bits and state, read as unsigned, fills the low
            // 32, because the mask keeps the sign extension of state out of the high half.
            out.add((long) (Integer.rotateLeft(state, 11) ^ hash ^ mix) << 32 ^ state & 0xFFFFFFFFL);
            i++;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 10 counters, each character adding 1 to 4, so for n
     * kept characters the counters sum to between n and 4n; null or empty input gives ten zeros.
     */
    public int[] hashCharBuckets(String s) {
        int ref = seed;
        int pc = Integer.bitCount(ref);
        int rd = 765191964;
        int mix = pc ^ 0x2d9be71c;
        if (s == null) s = "";
        int cap = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        int i = 0;
        while (i < cap) {
            char ch = s.charAt(i);
            // The shift distance is ref & 0x1F, so ref decides how far mix moves before it is
            // subtracted from rd.
            int m1 = rd - (mix << (ref & 0x1F));
            int rot = m1 & 0x1F;
            ref = Integer.rotateLeft(ref, rot);
            mix = Integer.lowestOneBit(ch) ^ m1;
            if ((m1 ^ ch) != m1) {
                int base = seed;
                rd = m1 + ((m1 >> rot) - ((ref | base) ^ ref & 0x156));
                mix = ref - base ^ mix;
            } else {
                rd = (ref + ch) * 65 - ((ref | ch) ^ ref & 0x189);
            }
            // Clearing the sign bit before % keeps idx in 0..9, because Java's remainder takes the
            // sign of the dividend; without it, -7 % 10 would give -7 and indexing would throw.
            int idx = ((Integer.rotateLeft(rd, 15) + mix ^ ref) & 0x7FFFFFFF) % 10;
            // mix & 3 is 0..3, so each character adds 1 to 4 to its bucket.
            buckets[idx] += (mix & 3) + 1;
            i++;
        }
        return buckets;
    }

    /**
     * Packs one long per step from two evolving words, h1 and h2, with count clamped to 0..64.
     */
    public List<Long> buildLongRun(int count) {
        int h1 = seed ^ count;
        int h2 = Integer.bitCount(h1) ^ 0x2d9be66b;
        List<Long> out = new ArrayList<>();
        int require = Math.min(0x40, Math.max(0, count));
        int i = 0;
        while (i < require) {
            // back runs from require - 1 down to 0, for example 4, 3, 2, 1, 0 when count is 5.
            int back = require - 1 - i;
            if ((h2 + 765191787) * 753 > h2) {
                h2 ^= Integer.rotateRight(h1, back & 0x1F) ^ h1 * 765191787;
            } else {
                h1 ^= ((0x2d9be66b | h2) ^ 0x262) + Integer.rotateRight(765191787, h1 & 0x1F);
            }
            // Subtraction binds before ^, so h2 ^ (h2 - h2) is just h2 and the line adds h1 - back
            // to h2.
            h2 = (h2 ^ h2 - h2) + (h1 - back);
            h1 ^= Integer.rotateLeft(765191787, 11);
            // The low 32 bits are the constant 765191787 read as unsigned, so only the high half,
            // the rotated constant ^ h1 ^ h2, varies between entries.
            long val = (long) (Integer.rotateLeft(765191787, 1) ^ h1 ^ h2) << 32 ^ 765191787 & 0xFFFFFFFFL;
            out.add(val);
            i++;
        }
        return out;
    }

    /**
     * Scrambles one int: x goes through MixingHasher.mixInt and is XORed with seed, then it passes
     * through four folding rounds and two rotation rounds before the pieces are merged.
     */
    public int foldInt(int x) {
        int h = new MixingHasher().mixInt(x) ^ seed;
        int pc = Integer.bitCount(h);
        int acc = 765192235;
        int mix = pc ^ 0x2d9be82b;
        int spread = (mix << 11) - (mix + h) * 447;
        // start is h + (seed ^ h); start and spread feed every later round, while acc is rebuilt
        // from them.
        int start = h + (seed ^ h);
        for (int spin = 0; spin < 4; spin++) {
            // Subtraction binds before ^, so each pass sets acc to acc - ((acc - start) ^ ((start
            // | spread) ^ (start & 0x142))).
            acc -= acc - start ^ ((start | spread) ^ start & 0x142);
        }
        int cd = 2;
        while (cd > 0) {
            // Both rotation counts come from low five bits, acc & 0x1F and seed & 0x1F, so each
            // rotation is 0 to 31 places.
            spread += Integer.rotateLeft(start, acc & 0x1F);
            acc -= Integer.rotateLeft(start, seed & 0x1F);
            cd--;
        }
        int s = seed;
        int f = start + (acc << (s & 0x1F));
        // acc - (acc - s - (spread + f)) reduces to s + spread + f under wrapping arithmetic, so
        // the rotated term is (seed + spread + f) rotated left by 6.
        return f ^ Integer.rotateLeft(acc - (acc - s - (spread + f)), 6) ^ spread;
    }

    /**
     * Counts up to 32 keys, each filed under its trimmed text plus a hex suffix taken from acc and
     * mix; because these change with position, the same key at two positions can land in two
     * entries, and LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int acc = 765192015;
        int mix = bc ^ 0x2d9be74f;
        int len = keys == null ? 0 : Math.min(keys.length, 0x20);
        Map<String, Integer> tally = new LinkedHashMap<>();
        int i = 0;
        while (i < len) {
            String k = keys[i];
            // A null key hashes as 0 and is later filed under an empty text plus suffix, so it is
            // counted rather than skipped.
            int h = k == null ? 0 : k.hashCode();
            int[] gates = new int[2];
            int fold = acc ^ h + acc + Integer.rotateRight(mix, acc & 0x1F);
            // Equal to s ^ (s & 0x164), which is seed with those bits cleared; it does not depend
            // on the key.
            gates[0] = (s | s) ^ s & 0x164;
            gates[1] = fold - mix;
            for (int gi = 0; gi < 2; gi++) {
                fold ^= s - gates[gi];
            }
            acc = Integer.rotateRight(mix, fold & 0x1F) ^ fold;
            mix = s ^ acc;
            for (int gi = 0; gi < 2; gi++) {
                int base = seed;
                mix ^= acc * base - (base + mix);
                // acc += acc doubles acc, so the two passes multiply it by 4.
                acc += acc;
            }
            String raw = keys[i];
            // The suffix is a value from 0 to 31 in unpadded lowercase hex, "0" to "1f", so
            // distinct keys can merge: "a" with suffix 26 and "a1" with suffix 10 both give "a1a".
            String w = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 11) - mix ^ s) & 0x1F);
            Integer curr = tally.get(w);
            int bump = 1;
            // A first occurrence stores 1 and each repeat stores the previous count plus 1.
            if (curr != null) bump = 1 + curr;
            tally.put(w, bump);
            i++;
        }
        return tally;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks whose concatenation gives
     * that prefix back; null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bc = Integer.bitCount(state);
        int acc = 765191752;
        int tweak = bc ^ 0x2d9be648;
        String s = (input == null) ? "" : input;
        int cap = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(i);
            // state starts equal to seed, so the first test compares seed * tweak with seed; later
            // tests see the evolved state.
            if (seed * tweak == state) {
                int left = state ^ acc + acc;
                state = left ^ left << (left & 0x1F);
            } else {
                acc += state >> (c & 0x1F) ^ acc + tweak;
            }
            // Multiplication and subtraction bind before ^, so x is state ^ ((tweak + c) * 293 -
            // (state + tweak) * 127).
            int x = state ^ (tweak + c) * 293 - (state + tweak) * 127;
            int y = acc ^ acc << (c & 0x1F);
            acc = y - ((tweak | y) ^ tweak & 0x2d);
            state = x + (x - c ^ Integer.rotateLeft(x, x & 0x1F));
            // The character is appended before the split test, so every chunk that is closed
            // already holds it and no chunk is empty.
            cur.append(c);
            // Bit 1 of the mixed value decides: when it is clear, the current chunk ends after
            // this character.
            if (((Integer.rotateLeft(acc, 22) - tweak ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing chunk only if the loop ended partway through one, which keeps empty
        // strings out of the list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns min(length, 32) scrambled bytes whose state starts from the salt parameter XORed
     * with seed.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 765192141;
        int odd = reversed ^ 0x2d9be7cd;
        // A null array gives a zero-length result, so the loop never touches data in that case.
        byte[] res = new byte[data == null ? 0 : Math.min(data.length, 0x20)];
        int i = 0;
        while (i < res.length) {
            byte b = data[i];
            // The shift distance seed & 0x1F stays fixed for the whole call.
            int add = state + (state << (seed & 0x1F));
            state = add - (Integer.rotateRight(odd, acc & 0x1F) + (odd + add) * 823);
            acc += state + odd;
            if ((seed ^ acc) == odd) {
                int rarely = Integer.rotateRight(state, b & 0x1F);
                state = rarely + (odd + rarely) * 379;
            } else {
                odd ^= (acc ^ acc) + (odd - odd);
            }
            // + binds before ^, and the byte cast keeps only the low 8 bits of (rotateLeft(acc,
            // 10) + odd) ^ state.
            res[i] = (byte) (Integer.rotateLeft(acc, 10) + odd ^ state);
            i++;
        }
        return res;
    }

    /**
     * Mixes two ints in straight-line code; m enters several terms directly, while n reaches the
     * result only through h1.
     */
    public int mixPair(int m, int n) {
        int h1 = n ^ m ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x2d9be5ed;
        // 765191661 is positive, so its arithmetic right shift is nonnegative and gets smaller as
        // the low five bits of h2 grow.
        int acc = h1 + ((h2 ^ h1) + (765191661 >> (h2 & 0x1F)));
        int pivot = h2 - ((acc | m) ^ acc & 0x313 ^ (h2 + m) * 133);
        int prod = acc * pivot - 765191661 * m;
        int tail = pivot - ((acc + pivot) * 157 - ((seed | pivot) ^ pivot & 0xcc));
        // prod - (acc + tail + prod) reduces to -(acc + tail), so the result is (rotateLeft(-(acc
        // + tail), 3) + tail) ^ acc, with + binding before ^.
        return Integer.rotateLeft(prod - (acc + tail + prod), 3) + tail ^ acc;
    }

    /**
     * Multiplies each of the first 32 values by a factor drawn from the evolving state; h never
     * changes during the call, so every output shares the divisor |h| + 1.
     */
    public double[] scaleDoubles(double[] vals) {
        int s = seed;
        int mix = Integer.reverse(s);
        int acc = 765191741;
        int h = mix ^ 0x2d9be63d;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            Double.doubleToLongBits(vals[i]);
            for (int pass = 0; pass < 2; pass++) {
                // acc ^ acc cancels, so each pass sets acc to s ^ (h ^ (h & 0x2a1)).
                acc ^= acc ^ s ^ ((h | h) ^ h & 0x2a1);
            }
            s = s - (acc + s + (acc - h)) + (acc * acc + (seed + acc));
            acc = h >> (acc & 0x1F);
            int rounds = 2;
            do {
                // s - rounds wraps like any int subtraction, with rounds being 2 and then 1.
                if (s - rounds < acc) {
                    acc ^= s >>> (s & 0x1F);
                } else {
                    s = s * h - (acc + h);
                }
            } while (--rounds > 0);
            // The 7-bit mask plus 1 gives a factor from 1 to 128, and h is widened to double
            // before Math.abs so Integer.MIN_VALUE cannot stay negative; with h = 0 and a masked
            // value of 5 the output is vals[i] * 6.0.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 23) ^ s ^ h) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals goal, or -1
     * when none does or arr is null or empty.
     */
    public int indexOfMatch(int[] arr, int goal) {
        int h1 = seed ^ goal;
        int h2 = Integer.reverseBytes(h1);
        int state = 765192247;
        int h4 = h2 ^ 0x2d9be837;
        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        int found = -1;
        int i = 0;
        while (i < n) {
            // >>> keeps the shift unsigned, and arr[i] & 0x1F picks a distance of 0 to 31, so each
            // element steers state before the comparison.
            state += state >>> (arr[i] & 0x1F);
            int s = seed;
            int x = h1 - state * s;
            int type = (state ^ state) & 3;
            switch (type) {
                case 0:
                    int g = Integer.highestOneBit(h4) ^ x;
                    state = state + seed ^ g;
                    break;
                case 1:
                    x ^= s + h4;
                    break;
                case 2:
                    x ^= (h4 | x) ^ h4 & 0x1a1;
                    break;
                default:
                    h4 ^= (state + x) * 221 ^ (state ^ h4);
                    break;
            }
            Integer.lowestOneBit(x);
            h1 = (seed | h4) ^ h4 & 0x344;
            // goal is compared with a value mixed from state, h4 and h1, not with arr[i] itself,
            // and a later match overwrites found.
            if ((Integer.rotateLeft(state, 17) - h4 ^ h1) == goal) found = i;
            i++;
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long; null rows are skipped, and short
     * rows add only the cells they have.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int hm = Integer.reverseBytes(state);
        int acc = 765191868;
        int mix = hm ^ 0x2d9be6bc;
        int rmax = rows == null ? 0 : Math.min(rows.length, 0b10000);
        for (int r = 0; r < rmax; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int rcap = Math.min(row.length, 16);
            for (int i = 0; i < rcap; i++) {
                // Cells are read from the last kept one back to the first, for example indices 2,
                // 1, 0 for a row of length 3.
                int cell = rows[r][rcap - 1 - i];
                int s = seed;
                int step = mix ^ acc - s + (acc + mix) * 409;
                // Shift binds before ^, and state ^ state cancels, so state becomes seed ^ (step
                // << (step & 0x1F)) whatever it held before.
                state ^= state ^ s ^ step << (step & 0x1F);
                mix = step ^ ((step | cell) ^ step & 0x27d ^ state + step);
                // acc is rebuilt from the cell and state, so earlier acc values reach it only
                // through step and mix.
                acc = (Integer.reverse(cell) ^ state) + (Integer.lowestOneBit(state) ^ state);
                int hot = (state + state) * 931 & 3;
                if (hot == 0) {
                    acc -= Integer.rotateLeft(mix, mix & 0x1F) ^ acc * mix;
                } else if (hot == 1) {
                    state += (mix | state) ^ mix & 0x279;
                } else {
                    state ^= (Integer.reverse(seed) ^ state) + Integer.rotateRight(acc, acc & 0x1F);
                }
            }
        }
        // Packs rotateLeft(acc, 21) ^ state ^ mix into the high half and acc, read as unsigned,
        // into the low half; with no rows acc keeps its starting constant.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Spreads up to 64 characters over three counters, reading from the end of the kept prefix
     * toward its start, with each character adding 1 to 4.
     */
    public int[] tallyChars(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 765191455;
        int mix = reversed ^ 0x2d9be51f;
        if (text == null) text = "";
        int len = Math.min(text.length(), 0x40);
        int[] f = new int[3];
        int withChar = 0;
        while (withChar < len) {
            // For "abc" the characters arrive as 'c', 'b', 'a'.
            char ch = text.charAt(len - 1 - withChar);
            int k = mix ^ h * h;
            int r = 3;
            do {
                // s - s is 0, so on any pass where k - s <= k, after wrapping, h is left
                // unchanged.
                h ^= k - s <= k ? s - s : Integer.highestOneBit(s) ^ s;
            } while (--r > 0);
            for (int j = 0; j < 3; j++) {}
            mix = (s + ch) * 645 * h;
            h ^= ch ^ s ^ (h ^ mix);
            // Masking off the sign bit keeps the slot in 0..2 before indexing.
            f[((Integer.rotateLeft(h, 31) - mix ^ s) & 0x7FFFFFFF) % 3] += (mix & 3) + 1;
            withChar++;
        }
        return f;
    }

    /**
     * Returns the last index whose derived value equals goal, or -1; each element reaches the
     * state only through its low five bits, as a shift distance in the first branch.
     */
    public int lastIndexMatch(int[] arr, int goal) {
        int h = Integer.reverseBytes(seed ^ goal);
        int c = 765192016;
        h = h ^ 0x2d9be750;
        int res = -1;
        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sum = h + c;
            int nc;
            // h - sum equals -c under wrapping arithmetic, so this branch runs when -c >= h.
            if (h - sum >= h) {
                int tmp = c + ((h << (v & 0x1F)) + (c ^ sum));
                nc = sum ^ Integer.rotateLeft(sum, tmp & 0x1F) - ((tmp | h) ^ h & 0x3e0);
            } else {
                nc = h - c;
            }
            // c is squared at each step, and every later comparison depends on it.
            c = nc * nc;
            Integer.reverseBytes(v);
            if ((c * c ^ Integer.rotateLeft(c, 10) ^ h) == goal) res = i;
        }
        return res;
    }

    /**
     * Derives two positive longs from a, b and the mixed words, runs Euclid on them, and XORs the
     * resulting divisor with a mixed tag.
     */
    public long mixPairRemainder(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x2d9be627;
        int base = 765191719 - ((h1 | a) ^ h1 & 0x367);
        // (h2 | h2) is h2, so low works out to h2 & 0x264.
        int low = h2 ^ ((h2 | h2) ^ h2 & 0x264);
        int i = 3;
        do {
            int major = h1 ^ h1 - seed - ((base | h1) ^ base & 0x2a2);
            h1 = major + major * major;
        } while (--i > 0);
        // base - (base - a) reduces to a.
        int pivot = base - (base - a);
        int mixed = pivot + ((Integer.reverse(h1) ^ pivot) + (h1 - a));
        int swirl = h1 + (h1 >> (a & 0x1F));
        int[] shifts = {low << (seed & 0x1F), low ^ a};
        for (int j = 0; j < 2; j++) {
            swirl += Integer.rotateRight(swirl, shifts[j] & 0x1F);
        }
        // Euclid's algorithm on two values derived from the inputs
        long knot = Math.abs((long) a) + (swirl & 0xFF) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1L makes
        // both starting values at least 1.
        long mid = Math.abs((long) b) + (mixed & 0xFF) + 1L;
        while (true) {
            long prev = knot;
            knot = mid;
            // gcd(prev, knot) stays equal to the gcd of the starting pair; starting from 12 and
            // 18, (prev, knot) goes (12, 18), (18, 12), (12, 6), (6, 0), so 6 is returned XORed
            // with the tag.
            if (knot == 0L) {
                // Subtraction binds before ^, so the tag is swirl ^ (rotateLeft(mixed, 12) - low).
                return prev ^ (swirl ^ Integer.rotateLeft(mixed, 12) - low);
            }
            mid = prev % knot;
        }
    }

    /**
     * Tallies up to 32 keys as countKeys does, under trimmed text plus a 0..1f hex suffix from the
     * evolving state, in first-seen order.
     */
    public Map<String, Integer> tallyHashedKeys(String[] keys) {
        int state = seed;
        int k = Integer.reverseBytes(state);
        int localSeed = 765192155;
        k = k ^ 0x2d9be7db;
        int len = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> fol = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = keys[i];
            int keyHash = key == null ? 0 : key.hashCode();

            int ks = k ^ (Integer.highestOneBit(localSeed) ^ localSeed) - (localSeed >>> (keyHash & 0x1F));
            localSeed += state - keyHash - (localSeed - state);
            int base = seed;
            ks = ks - ((keyHash + ks) * 793 - (localSeed + base) * 891);
            state ^= state * ks;

            int next = 1;
            // (ks - localSeed) & 3 is 0 to 3; values 0 and 1 update localSeed or state, while 2
            // and 3 change neither.
            switch (ks - localSeed & 3) {
                case 0 -> localSeed += Integer.lowestOneBit(base) ^ localSeed;
                case 1 -> state += localSeed - state ^ base + state;
                default -> Integer.lowestOneBit(localSeed);
            }
            // k is rebuilt from localSeed and state, so the next key's ks depends on every earlier
            // key.
            k = localSeed + state;

            String full = (key == null) ? "" : key.trim();
            int rotated = Integer.rotateLeft(localSeed, 2);
            int combined = rotated + k ^ state;
            int hexVal = combined & 0x1F;
            String hex = Integer.toHexString(hexVal);
            // A null key is filed under the hex suffix alone.
            String composite = full + hex;

            Integer current = fol.get(composite);
            if (current != null) next = 1 + current;
            fol.put(composite, next);
        }
        return fol;
    }

    /**
     * Tallies up to 32 keys under trimmed text plus a 0..1f hex suffix, in first-seen order.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] keys) {
        int u = seed;
        int reversed = Integer.reverse(u);
        int y = 765191376;
        int x = reversed ^ 0x2d9be4d0;
        int len = keys == null ? 0 : Math.min(keys.length, 0x20);

        Map<String, Integer> folk = new LinkedHashMap<>();

        int i = 0;
        while (i < len) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            // u ^ (y ^ u) is y, so u takes y's value at the start of each step.
            u ^= y ^ u;
            int s = seed;
            int w = x + (y * s - Integer.rotateRight(y, s & 0x1F));
            int s2 = seed;
            int mid = y - ((w | s2) ^ w & 0x78 ^ y << (u & 0x1F));
            y = mid + ((w + u) * 191 - (w + mid) * 95);
            int sq = w ^ u * u;
            if (y - y < 10) {
                x = sq + s2 * u;
                y -= x ^ u;
            } else {
                x = sq + (u + sq);
            }
            String full = key == null ? "" : key.trim();
            // x, y and u never read the key, so the suffix sequence depends only on seed and
            // position, and any two key arrays of equal length get the same suffixes.
            int hexDigits = (Integer.rotateLeft(y, 13) - x ^ u) & 0x1F;
            String hex = Integer.toHexString(hexDigits);
            String mark = full + hex;

            Integer cur = folk.get(mark);
            int inc = 1;
            if (cur != null) inc = 1 + cur;
            folk.put(mark, inc);
            i++;
        }
        return folk;
    }

    /**
     * Returns min(length, 32) bytes whose state starts from the salt parameter XORed with seed.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int pinned = salt ^ seed;
        int reversed = Integer.reverse(pinned);
        int f = 765192117;
        int s1 = reversed ^ 0x2d9be7b5;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int[] steps = new int[2];
            // + binds before &, so the shift distance is (pinned + (f >> (s1 & 0x1F))) & 0x1F.
            int w = f << (pinned + (f >> (s1 & 0x1F)) & 0x1F);
            steps[0] = w ^ w;
            steps[1] = (s1 | f) ^ s1 & 0x26e;
            for (int j = 0; j < 2; j++) {
                w -= steps[j] + s1;
            }
            // (f | f) ^ f & 0x23b is f with the bits of 0x23b cleared, so the test holds when that
            // value is negative or zero.
            if (((f | f) ^ f & 0x23b) <= 0) {
                w = (seed + s1) * 249 ^ (f ^ s1);
            } else {
                f += (s1 + s1) * 5 + (s1 + f) * 737;
            }
            // der, 0 to 31, serves as both the rotation and the unsigned shift that follow.
            int der = f & 0x1F;
            s1 += ((s1 | w) ^ s1 & 0x148) - Integer.rotateRight(w, der);
            int sh = w ^ s1 >>> der;
            pinned = sh - (Integer.rotateRight(f, sh & 0x1F) + (Integer.highestOneBit(f) ^ f));
            // Only the low 8 bits survive the byte cast.
            res[i] = (byte) (Integer.rotateLeft(f, 8) + s1 ^ pinned);
        }
        return res;
    }

    /**
     * Builds packed longs in the same layout as buildLongSequence, with j in the low half and
     * count clamped to 0..64.
     */
    public List<Long> buildLongBlock(int count) {
        int hash = seed ^ count;
        int rev = Integer.reverseBytes(hash);
        int j = 765191386;
        int k = rev ^ 0x2d9be4da;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(0x40, Math.max(0, count));
        int t = 0;
        while (t < limit) {
            // rotateRight returns a signed int, so any negative rotation also takes this branch,
            // not only 0 and 1.
            if (Integer.rotateRight(j, seed & 0x1F) < 2) {
                hash ^= k * hash ^ Integer.rotateLeft(j, t & 0x1F);
                k = hash - t + (Integer.highestOneBit(hash) ^ j);
            } else {
                j = k + hash + (j + seed) * 789;
            }
            k -= Integer.reverseBytes(seed) ^ hash;
            hash = hash + (j + j - Integer.rotateLeft(j, j & 0x1F)) ^ Integer.rotateLeft(j, seed & 0x1F);
            // The high half is (rotateLeft(j, 2) + k) ^ hash and the low half is j read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(j, 2) + k ^ hash) << 32 ^ j & 0xFFFFFFFFL);
            t++;
        }

        return out;
    }

    /**
     * Buckets up to 32 values under keys 0..13 of a TreeMap, so keys iterate in ascending order,
     * each list keeps input order and empty buckets have no entry.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int v = 765192265;
        int mix = bc ^ 0x2d9be849;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int i = 0;
        while (i < n) {
            int val = xs[i];
            int t1 = v & 0x1F;
            int base = seed;
            int t3 = mix + ((v >>> t1) - (v + base));
            int br = t3 - (t3 << (s & 0x1F));
            switch (s + base & 3) {
                case 0 -> s = Integer.lowestOneBit(br) ^ v;
                case 1 -> s ^= (br ^ s) + (v << t1);
                case 2 -> br += v + v - (base + s);
                case 3 -> br = Integer.reverse(br) ^ s;
                default -> br ^= (br ^ s) - (v ^ base);
            }
            v ^= (v >> (val & 0x1F)) - ((br | s) ^ br & 0x185);
            s -= (s + br) * 103 ^ ((s | v) ^ s & 0xa6);
            mix = br - (v + v) * 735;
            // Clearing the sign bit before % 14 keeps keys in 0..13.
            int key = ((Integer.rotateLeft(v, 6) + mix ^ s) & 0x7FFFFFFF) % 14;

            List<Integer> lst = map.get(key);
            // A bucket's list is created on first use, so every stored list holds at least one
            // element.
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(key, lst);
            }
            // Stores val ^ mix for that step's mix rather than val itself.
            lst.add(val ^ mix);
            i = i + 1;
        }
        return map;
    }

    /**
     * Finishes one int through a four-way choice driven by seed and i, then merges and rotates.
     */
    public int finishInt(int i) {
        int h = seed ^ i;
        int mixed = Integer.reverseBytes(h);
        int k = 765191583;
        int diff = (mixed ^ 0x2d9be59f) - (mixed ^ (0x2d9be59f ^ i));
        // The & 3 keeps sel in 0..3, so exactly one numbered case runs.
        int sel = (Integer.bitCount(seed) ^ h) & 3;
        switch (sel) {
            case 0 -> {
                int n1 = seed;
                h >>>= n1 & 0x1F;
                h += Integer.rotateLeft(765191583, n1 & 0x1F);
            }
            // With k = 0 the k * h term of merged drops out, leaving diff + (bitCount(seed) ^
            // diff).
            case 1 -> k = 0;
            case 2 -> h += h - seed + Integer.rotateRight(h, i & 0x1F);
            case 3 -> k = 765191583 - (765191583 + diff) * 599;
            default -> k = 0x2d9be59f ^ ((diff | 0x2d9be59f) ^ diff & 0x20e) + (765191583 << (diff & 0x1F));
        }
        int merged = diff + ((Integer.bitCount(seed) ^ diff) + k * h);
        int base = (seed | merged) ^ merged & 0x2bc;
        // Subtraction binds before the trailing XORs, and the rotation by 11 is fixed.
        return Integer.rotateLeft(base - (merged - i - (i ^ base)), 11) ^ h ^ merged;
    }

    /**
     * Returns running totals: out[c] is the wrapping long sum of the packed values from steps 0 to
     * c, so out[0] is the first value alone.
     */
    public long[] accumulateLongs(int[] xs) {
        int m = seed;
        int n = Integer.bitCount(m);
        int acc = 765191851;
        int x = n ^ 0x2d9be6ab;

        int count = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[count];

        long total = 0;
        for (int c = 0; c < count; c++) {
            int incoming = xs[c];
            acc -= (Integer.bitCount(seed) ^ acc) + (acc + m);
            for (int k = 0; k < 2; k++) {
                int s = seed;
                // Shift runs before >=, and k is 0 then 1, so on the second pass the shifted value
                // must be at least 1.
                if (x << (s & 0x1F) >= k) {
                    m -= (acc | x) ^ acc & 0x82;
                } else {
                    m = (m + s) * 27;
                }
            }
            m = m + ((m | acc) ^ m & 0x69) ^ seed;
            // Adds the packed value, with acc as unsigned in the low half, to total; long overflow
            // wraps without error.
            total += (long) (Integer.rotateLeft(acc, 16) - x ^ m) << 32 ^ acc & 0xFFFFFFFFL;
            out[c] = total;
        }
        return out;
    }

    /**
     * Works like scaleDoubles, except that each value's bits feed the state and the divisor |h| +
     * 1 is recomputed for every element.
     */
    public double[] normalizeDoubles(double[] vals) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int r = 765191830;
        int h = bc ^ 0x2d9be696;
        int m = vals == null ? 0 : Math.min(vals.length, 0x20);

        double[] y = new double[m];

        for (int i = 0; i < m; i++) {
            double a = vals[i];
            // The int cast keeps the low 32 bits of the IEEE 754 pattern and drops the sign,
            // exponent and upper mantissa bits.
            int c = (int) Double.doubleToLongBits(a);
            int p = r + (s + h ^ r - s);
            for (int j = 0; j < 3; j++) {
                h = (h ^ p * c) + (p << (j & 0x1F));
            }
            s -= Integer.highestOneBit(seed) ^ p;
            Integer.rotateLeft(p, seed & 0x1F);
            for (int k = 0; k < 2; k++) {
                // The expression never reads h, so both passes assign the same value.
                h = (Integer.bitCount(s) ^ p) - (s + p);
            }
            r = p + ((p + s) * 963 + ((seed | h) ^ h & 0xa7));
            // The factor runs from 1 to 128, and widening h to double before Math.abs keeps the
            // divisor positive even for Integer.MIN_VALUE.
            y[i] = a * (((Integer.rotateLeft(r, 29) ^ s ^ h) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return y;
    }

    /**
     * Scrambles seedLocal with seed in straight-line code plus one two-pass loop.
     */
    public int finalizeHash(int seedLocal) {
        int x = seed ^ seedLocal;
        int y = Integer.reverse(x) ^ 0x2d9be879;
        int z = y + Integer.rotateRight(x, y & 0x1F);
        int k = x - (765192313 - x + (x - z));
        int acc = 765192313 - (seed + 765192313 + (765192313 + k) * 109);
        int f = (seedLocal + k) * 577 ^ z;
        int r = 2;
        do {
            // k - k is 0, so each pass sets f to highestOneBit(f) ^ k, and the second pass starts
            // from the first one's result.
            f = Integer.highestOneBit(f) ^ k ^ k - k;
            // Over both passes acc drops by 4 * 967 * k under wrapping arithmetic.
            acc -= (k + k) * 967;
        } while (--r > 0);
        return f ^ (k ^ Integer.rotateLeft(acc, 2));
    }

    /**
     * Hashes the first 64 characters of s together with t; null hashes the same as "".
     */
    public int hashStringWith(String s, int t) {
        int x = t ^ seed;
        int rev = Integer.reverseBytes(x);
        int y = 765192342;
        int w = rev ^ 0x2d9be896;
        String str = (s == null) ? "" : s;
        int q = Math.min(str.length(), 64);
        for (int i = 0; i < q; i++) {
            char ch = str.charAt(i);
            x += (w | w) ^ w & 0xb5;
            for (int j = 0; j < 4; j++) {
                // Each pass maps x to x + x * x, four times in a row.
                x += x * x;
            }
            y -= x - ch;
            w += y * w;
            // The low two bits of (x | w) ^ (x & 0x344) pick the arm.
            switch (((x | w) ^ x & 0x344) & 3) {
                case 0 -> y -= y * x - (y << (y & 0x1F));
                case 1 -> x ^= ch ^ w;
                case 2 -> y += (x + w) * 701 + (Integer.bitCount(ch) ^ y);
                default -> y -= (seed | w) ^ w & 0x46;
            }
        }
        // For an empty string only the starting values remain: x is t ^ seed, w comes from its
        // byte reversal, and y is the constant.
        return Integer.rotateLeft(y, 21) ^ x ^ w;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting them from the last kept one back to the
     * first.
     */
    public long foldLongs(long[] vals) {
        int m = seed;
        int rev = Integer.reverseBytes(m);
        int acc = 765191936;
        int hm = rev ^ 0x2d9be700;
        int cnt = vals == null ? 0 : Math.min(vals.length, 0x20);

        int i = 0;
        while (i < cnt) {
            long cur = vals[cnt - 1 - i];
            // XORs the high 32 bits into the low 32 before truncating, the same fold Long.hashCode
            // uses, so both halves count.
            int lo = (int) (cur ^ cur >>> 32);
            int merged = acc + lo;
            int next = merged + hm;
            int q = m - next;
            for (int j = 0; j < 4; j++) {
                int msg;
                // q ^ q is 0, so this tests whether hm is positive; hm stays fixed for the call,
                // so all passes take the same branch.
                if ((q ^ q) < hm) {
                    msg = seed * q ^ next;
                } else {
                    q = hm >> (hm & 0x1F);
                    msg = Integer.reverseBytes(merged) ^ hm;
                }
                q = q + msg;
            }
            acc = merged + (merged >> (hm & 0x1F));
            // With wrapping addition this is not the same as q >= 0: for lo = Integer.MAX_VALUE
            // and q = 1 the sum wraps negative and the else branch runs.
            if (q + lo >= lo) {
                q = q + (hm >>> (seed & 0x1F) ^ (Integer.bitCount(q) ^ q))
                        + (hm >>> (lo & 0x1F) ^ acc << (seed & 0x1F));
            } else {
                acc ^= hm ^ q;
            }
            int s = seed;
            m = (q + s) * 781 - (Integer.bitCount(s) ^ acc);
            i = i + 1;
        }

        return (long) (Integer.rotateLeft(acc, 15) ^ m ^ hm) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Produces min(max(n, 0), 64) packed longs.
     */
    public List<Long> buildLongTable(int n) {
        int i = seed ^ n;
        int m = Integer.reverseBytes(i) ^ 0x2d9be7ed;

        List<Long> t = new ArrayList<>();
        int q = Math.min(64, Math.max(0, n));

        for (int r = 0; r < q; r++) {
            // back counts down from q - 1 to 0.
            int back = q - 1 - r;
            int cursor = i - (Integer.lowestOneBit(m) ^ 0x2d9be7ed);
            int step = 4;
            do {
                m ^= (cursor + m) * 211;
                cursor += m >> (cursor & 0x1F);
            } while (--step > 0);
            // cursor - (cursor - back) reduces to back, so i ends each row equal to back.
            i = cursor - (cursor - back);

            for (int yc = 0; yc < 2; yc++) {}
            // m is reset from seed alone, so every row ends with the same m.
            m = Integer.bitCount(seed) ^ 0x2d9be7ed;
            // The low half is a fixed constant, and the high half differs between rows only
            // through i, which equals back.
            t.add((long) (Integer.rotateLeft(765192173, 5) - m ^ i) << 32 ^ 765192173 & 0xFFFFFFFFL);
        }
        return t;
    }

    /**
     * Follows the Euclid-plus-tag shape of mixPairRemainder, with ch and k supplying the offsets.
     */
    public long gcdDigest(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.bitCount(h);
        int c1 = Integer.rotateRight(h, h & 0x1F);
        int s = seed;
        int k = 765191512;
        int x3 = h + ((h + a) * 133 ^ s + 765191512);
        int ch = x3 + c1 ^ x3 * a;
        if (ch * 765191512 != 29) {
            // The low byte of k becomes the offset added to |b|.
            k = (0x2d9be558 | ch) ^ 0x2d9be508;
        } else {
            ch = c1 ^ c1;
        }
        // Euclid's algorithm on two values derived from the inputs
        long next = Math.abs((long) a) + (ch & 0xFF) + 1L;
        // Both starting values are at least 1, and widening before Math.abs keeps
        // Integer.MIN_VALUE positive.
        long bb = Math.abs((long) b) + (k & 0xFF) + 1L;
        while (true) {
            long prev = next;
            next = bb;
            // When next reaches 0, prev holds the gcd of the two starting values.
            if (next == 0L) {
                return prev ^ (ch ^ Integer.rotateLeft(k, 27) ^ c1);
            }
            bb = prev % next;
        }
    }

    /**
     * Scales the first 32 values; each value's low 32 bits feed m, and the divisor |m| + 1 changes
     * per element.
     */
    public double[] rescaleDoubles(double[] g) {
        int h = seed;
        int bc = Integer.bitCount(h);
        int acc = 765192275;
        int m = bc ^ 0x2d9be853;
        int n = g == null ? 0 : Math.min(g.length, 32);
        double[] out = new double[n];

        for (int q = 0; q < n; q++) {
            int t = (int) Double.doubleToLongBits(g[q]);
            int r = m + (h << (m & 0x1F));

            int j = 1;
            // j starts at 1, so the body runs once per element.
            do {
                r -= seed + acc;
                h -= Integer.rotateLeft(r, h & 0x1F);
                j = j - 1;
            } while (j > 0);

            m = r + (h * t + (r + t));
            int u;
            // t comes from the value being scaled, so the branch depends on that value's bit
            // pattern.
            if ((acc ^ m) <= t) {
                u = h + ((acc + h) * 209 ^ (acc ^ h));
                m = u - m;
            } else {
                u = h + h;
            }
            acc += m;
            h = u ^ (seed + u) * 515 - (u - acc);
            // The factor of 1 to 128 is divided by |m| + 1, with m widened to double before abs.
            out[q] = g[q] * (((Integer.rotateLeft(acc, 18) ^ h ^ m) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int, with i and w carried from one element to the
     * next.
     */
    public int[] transformInts(int[] arr) {
        int w = seed;
        int i = Integer.reverseBytes(w) ^ 0x2d9be535;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] terminated = new int[n];

        for (int k = 0; k < n; k = k + 1) {
            int b = arr[k];
            Integer.lowestOneBit(seed);
            Integer.rotateLeft(i, i & 0x1F);

            int t = 0;
            while (t < 4) {
                // Each of the four passes adds i shifted right by w & 0x1F, XORed with a value
                // from seed.
                w += i >> (w & 0x1F) ^ ((seed | 0x2d9be535) ^ 0x125);
                t = t + 1;
            }

            int s;
            int rounds = 4;
            do {
                int c1 = i ^ w;
                s = seed;
                w += c1 ^ 765191477 * s;
                // After the do-while, s holds seed and i equals 0x2d9be535 ^ seed, whatever i held
                // before.
                i = 0x2d9be535 ^ s;
            } while (--rounds > 0);

            // Only the element's low five bits enter, as rotation and shift distances.
            int sh = b & 0x1F;
            int p = (w << (s & 0x1F)) - Integer.rotateRight(w, sh);
            int u = p + ((765191477 >>> sh) - (i ^ p));
            int v = (seed | u) ^ u & 0x1d1;
            i = Integer.lowestOneBit(i) ^ u ^ v;
            // >>> 21 keeps only the top 11 bits of i.
            w = (u + 765191477) * 497 - (i >>> 21);
            terminated[k] = Integer.rotateLeft(765191477, 29) + i ^ w;
        }
        return terminated;
    }

    /**
     * Tallies up to 32 keys under trimmed text plus a 0..1f hex suffix; the key's hash reaches the
     * state only through case 2.
     */
    public Map<String, Integer> tallyRotatedKeys(String[] keys) {
        int state = seed;
        int bc = Integer.bitCount(state);
        int x = 765191969;
        int y = bc ^ 0x2d9be721;
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> yettit = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            String vv = keys[i];
            int h = vv == null ? 0 : vv.hashCode();
            int small = y - ((y >>> (y & 0x1F)) - x * x);
            int s = seed;
            x = x & 0x32b ^ (x | s);
            y = small + (x ^ state);
            int count = 1;

            // The & 3 result is 0..3, so one numbered case runs per key.
            switch (((x | state) ^ x & 0x95) & 3) {
                case 0:
                    state = y ^ s;
                    state ^= x >> (x & 0x1F);
                    break;
                case 1:
                    x -= (x | y) ^ x & 0x34e;
                    break;
                case 2:
                    state ^= x << (h & 0x1F);
                    break;
                case 3:
                    y = (y | x) ^ x & 0x318 ^ x - s;
                    break;
                default:
                    x += x - state;
                    break;
            }

            int b = 0;
            while (b < 2) {
                int l = seed;
                // y * l wraps, so this compares y with its wrapped product by seed.
                if (y * l < y) {
                    state -= Integer.rotateLeft(y, l & 0x1F) ^ (x ^ y);
                } else {
                    y = x * l;
                }
                b = b + 1;
            }

            String all = vv == null ? "" : vv.trim();
            int shrt = (Integer.rotateLeft(x, 21) + y ^ state) & 0x1F;
            String str = Integer.toHexString(shrt);

            // A null key is filed under the suffix alone.
            String duck = all + str;
            Integer cnt = yettit.get(duck);

            if (cnt != null) count = 1 + cnt;
            yettit.put(duck, count);
            i++;
        }
        return yettit;
    }

    /**
     * Mixes each of the first 32 values into y and then sorts y; arr is only read, and the
     * returned array holds mixed values, not the inputs.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int x = 765191830;
        int m = rev ^ 0x2d9be696;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] y = new int[n];
        int a = 0;
        while (a < n) {
            int b = arr[a];
            x ^= h - x ^ ((x | h) ^ x & 0x35b);
            m ^= x << (x & 0x1F);
            for (int r = 0; r < 4; r++) {
                if (((h | m) ^ h & 0xd1) > h) {
                    x += (x << (b & 0x1F)) + x * m;
                } else {
                    x ^= (seed + x) * 891 ^ (Integer.reverse(x) ^ x);
                }
            }
            h ^= (x << (m & 0x1F)) - m * m;
            y[a] = Integer.rotateLeft(x, 11) ^ h ^ m;
            a = a + 1;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            // For y = [3, 1, 2] ascending, pass 0 swaps 3 and 1 to give [1, 3, 2], and pass 1
            // swaps 3 and 2 to give [1, 2, 3].
            int best = i;
            // a is reused as the inner index now that the mixing loop is done with it.
            for (a = i + 1; a < n; a++) {
                // The strict comparison keeps the earliest of equal values as best.
                boolean q = descending ? (y[a] > y[best]) : (y[a] < y[best]);
                if (q) best = a;
            }
            int t = y[i];
            y[i] = y[best];
            y[best] = t;
        }
        return y;
    }

    /**
     * Folds up to 32 longs, in order, into one packed long.
     */
    public long mixLongs(long[] vals) {
        int m = seed;
        int rev = Integer.reverse(m);
        int acc = 765192123;
        int h = rev ^ 0x2d9be7bb;
        int cap = vals == null ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < cap; i++) {
            long x = vals[i];
            // Folds the high half into the low half before truncating, as foldLongs does.
            int lo = (int) (x ^ x >>> 32);
            int k = h ^ m;
            m ^= acc + m;
            // + binds before &, so the low two bits of acc + k pick the arm.
            switch (acc + k & 3) {
                case 0 -> k ^= k >> (seed & 0x1F);
                case 1 -> acc += (seed | k) ^ k & 0x34a;
                default -> m ^= acc + acc - (acc - acc);
            }
            h = k ^ (acc - lo ^ (acc + k) * 155);
        }

        // acc fills the low half as unsigned; with no input the result comes from the starting
        // constants and seed alone.
        return (long) (Integer.rotateLeft(acc, 24) ^ m ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }
}
