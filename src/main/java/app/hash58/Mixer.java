/*
 * Provides independent mixing functions that turn ints, int pairs, byte arrays, doubles, strings,
 * int grids, long arrays and string maps into repeatable hashed output. Each method copies the
 * public seed into locals, combines it with fixed constants and the input, and reads at most 16,
 * 32 or 64 leading items, so the work per call is bounded whatever the input size. No method
 * writes seed or any other field, so calls can come in any order, and the same seed and input give
 * the same result; hashInt also depends on Hasher.scramble. Null arrays, grids, strings and maps
 * are treated as empty.
 */
package app.hash58;

import app.hash72.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing and hashing helpers over ints, bytes, doubles, strings and grids.
 *
 * <p>Every method reads at most a fixed number of leading elements or characters.</p>
 */
public final class Mixer {
    // Keeps a copy of the key in this object.
    public final long key;
    // Base value that the mixing methods start from.
    public int seed;

/** Creates a mixer with its fixed key and seed. */
    public Mixer() {
        // Every method starts from seed. Because seed is public and not final, assigning it
        // between calls changes all later results, while key keeps the value set here.
        this.key = 643062768L;
        this.seed = 924514;
    }

/** Builds one mixed value from a pair of inputs. */
public long mixPair(int a, int b) {
    int base = a ^ b ^ seed;
    int mix = Integer.reverse(base) ^ 0x26545f88;
    int score = 643063688 - ((Integer.highestOneBit(base) ^ base) + Integer.rotateRight(mix, 8));
    int alt = score ^ (score + a) * 173;
    int diff = mix - seed;
    // Three rounds choose, by comparing a masked mix of diff and alt with alt, between adding a
    // base term to alt and XORing alt with a doubled product. alt therefore depends on the inputs
    // through both arms.
    for (int i = 0; i < 3; i++) {
        if (((diff | alt) ^ diff & 0xc4) >= alt) {
            alt += (base | base) ^ base & 0x20;
        } else {
            int product = alt * base;
            alt ^= product + product;
        }
    }
    int fold = base - ((diff >>> (alt & 0x1f)) + Integer.rotateLeft(alt, seed & 0x1f));
    int side = fold + ((Integer.reverseBytes(a) ^ fold) + Integer.rotateRight(alt, fold & 0x1f));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, since the abs of
    // -2147483648L is 2147483648. With the masked byte plus 1 added, high and low are both at
    // least 1, so the remainder below never divides by zero.
    long high = Math.abs((long) a) + (side & 0xff) + 1L;
    long low = Math.abs((long) b) + (alt & 0xff) + 1L;
    // Euclid's algorithm on the two derived values.
    while (true) {
        // Worked example: with high 12 and low 8, the first pass leaves high 8 and low 4 and the
        // second leaves high 4 and low 0. The third pass returns 4, the gcd, XORed with the side
        // term.
        long prev = high;
        high = low;
        if (high == 0L) {
            return prev ^ (side ^ Integer.rotateLeft(alt, 15) + diff);
        }
        low = prev % high;
    }
}

/** Returns a list of numbers that each pass through the same mixing steps. */
public int[] scrambleInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int step = 643063522;
    int seedMix = bitCount ^ 0x26545ee2;
    // Longer arrays are cut off without notice, so a 40-element array yields 32 outputs, and a
    // null array yields an empty one.
    int count = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
        int current = values[i];
        int roll = state - Integer.rotateRight(step, seed & 0x1f);
        // The branch compares seedMix + step with 30 in wrapping int arithmetic, so which arm runs
        // depends on the seed and on the earlier slots.
        for (int pass = 0; pass < 3; pass++) {
            if (seedMix + step > 30) {
                step -= Integer.rotateRight(roll, current & 0x1f) - (seedMix ^ step);
            } else {
                roll = roll - seedMix + (Integer.bitCount(seedMix) ^ roll);
            }
        }
        int folded = roll ^ (Integer.rotateLeft(seedMix, seed & 0x1f) ^ seedMix >>> (seed & 0x1f));
        seedMix -= Integer.rotateLeft(folded, step & 0x1f) - (seedMix - seedMix);
        step += seed;
        state = folded + (current ^ step);
        out[i] = Integer.rotateLeft(step, 11) ^ state ^ seedMix;
    }
    return out;
}

/** Changes each byte into a byte that looks different. */
public byte[] mixBytes(byte[] data, int salt) {
    int base = salt ^ seed;
    int bitCount = Integer.bitCount(base);
    int acc = 643063644;
    int weight = bitCount ^ 0x26545f5c;
    int count = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
        byte current = data[i];
        // current is a signed byte, so stored bytes 0x80 to 0xFF enter the product as -128 to -1.
        int guard = acc + base - (base + seed) + current * base;
        weight ^= (base | weight) ^ base & 0x260;
        int folded = guard ^ base;
        acc = guard + (folded ^ folded);
        base -= (seed + base) * 217 - ((base | weight) ^ base & 0xc0);
        // Four rounds feed acc back into base together with the round index before the output byte
        // is formed.
        for (int j = 0; j < 4; j++) {
            acc -= weight * acc;
            base -= (acc + j) * 675;
        }
        // The cast keeps only the low 8 bits of the mixed int.
        out[i] = (byte) (Integer.rotateLeft(acc, 14) - weight ^ base);
    }
    return out;
}

/** Converts bytes using a small rolling update. */
public byte[] transformBytes(byte[] data, int state) {
    int left = state ^ seed;
    int right = 0x26545dea ^ Integer.reverse(left);
    int count = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
        // The signed byte sign-extends before the multiply, so 0xFF scales right by -1.
        int scaled = data[i] * right;
        int twist = right - Integer.rotateRight(left, left & 0x1f);
        left += ((scaled | seed) ^ scaled & 0x146) - (scaled + scaled) * 587;
        int fold;
        // The rotation path runs only when scaled minus twist is exactly 6. Any other difference
        // takes the highest-bit path.
        if (scaled - twist != 6) {
            int high = (Integer.highestOneBit(seed) ^ left) + (twist >>> (seed & 0x1f));
            fold = high - (high >> (high & 0x1f));
        } else {
            fold = Integer.rotateRight(left, scaled & 0x1f) - (left ^ left) ^ twist;
        }
        right = (seed ^ scaled) + (left - left) ^ fold;
        out[i] = (byte) (Integer.rotateLeft(scaled, 21) - right ^ left);
    }
    return out;
}

/** Folds a 2D grid into one number. */
public long hashMatrix(int[][] grid) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 643062860;
    int base = reverse ^ 0x26545c4c;
    // A null grid gives zero rows, and the result is then packed from the seed-derived starting
    // values alone.
    int rows = (grid == null ? 0 : Math.min(grid.length, 16));
    for (int i = 0; i < rows; i++) {
        if (grid[i] == null) continue;
        int cols = Math.min(grid[i].length, 16);
        for (int j = 0; j < cols; j++) {
            int cell = grid[i][j];
            int extra = mix - (mix + state) * 527;
            // This test compares a scaled state with state itself, so the way mix advances is
            // chosen before the cell is used.
            if ((state + seed) * 101 != state) {
                int spread = extra * seed ^ base >> (seed & 0x1f);
                mix = spread + (Integer.highestOneBit(base) ^ spread);
            } else {
                mix = extra - Integer.rotateRight(base, seed & 0x1f);
            }
            base = (mix | mix) ^ mix & 0x31;
            // The selector masked with 3 is always 0 to 3, so default handles exactly the value 3.
            // Only case 1 uses cell directly; the other cases see it only through the selector.
            switch ((base + cell) * 43 & 3) {
                case 0: base = (mix + base) * 443 ^ base; break;
                case 1: mix = state * cell; break;
                case 2: mix += (state + seed) * 491 - ((seed | base) ^ base & 0xe0); break;
                default: base -= Integer.rotateRight(base, seed & 0x1f) ^ mix - mix;
            }
            state = mix + base;
        }
    }
    // Shift binds tighter than XOR and AND binds tighter than XOR, so the high 32 bits come from
    // the rotated expression and the low 32 bits are mix zero-extended. The two halves never
    // overlap.
    return (long) (Integer.rotateLeft(mix, 17) + base ^ state) << 32 ^ mix & 0xffffffffL;
}

/** Groups values by a hash bucket. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 643063082;
    int base = reverse ^ 0x26545d2a;
    int count = (values == null ? 0 : Math.min(values.length, 32));
    Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < count; i++) {
        // With count 3, i = 0, 1, 2 reads indices 2, 1, 0.
        int cell = values[count - 1 - i];
        if (((mix | base) ^ mix & 0x182) == state) {
            state += (mix ^ state) + (base + cell) * 885;
            mix += base - cell;
        } else {
            base += Integer.lowestOneBit(mix) ^ state ^ (mix + cell) * 253;
        }
        mix ^= (base ^ Integer.reverse(state)) + (Integer.lowestOneBit(state) ^ state);
        state += mix ^ mix;
        base = (seed | state) ^ state & 0x248;
        // Clearing the sign bit before % 14 keeps the key in 0 to 13. For a raw value of -1,
        // masking gives 2147483647, and 2147483647 % 14 is 1.
        int bucket = ((Integer.rotateLeft(mix, 31) + base ^ state) & 0x7fffffff) % 14;
        List<Integer> items = groups.get(bucket);
        // Lists are created on first use, so only buckets that receive a value appear as keys. An
        // empty input returns an empty map.
        if (items == null) { items = new ArrayList<Integer>(); groups.put(bucket, items); }
        items.add(Integer.valueOf(cell ^ base));
    }
    return groups;
}

/** Hashes a string by walking its characters and updating a running mix value. */
    public int hashString(String text, int seedBoost) {
    int base = seedBoost ^ seed;
    int reverse = Integer.reverse(base);
    int mix = 643063388;
    int weight = reverse ^ 0x26545e5c;
    if (text == null) {
        text = "";
    }
    int chars = Math.min(text.length(), 64);
    // Characters past index 63 are ignored, so two strings that share their first 64 characters
    // hash the same.
    for (int i = 0; i < chars; i++) {
        // parts is rebuilt for each character, and its three terms are added into base, each
        // scaled by the current mix.
        int[] parts = new int[3];
        char ch = text.charAt(i);
        parts[0] = weight ^ base;
        parts[1] = (mix + ch) * 785;
        parts[2] = mix * ch;
        for (int j = 0; j < 3; j++) {
            base += parts[j] * mix;
        }
        for (int j = 0; j < 4; j++) {
            base = base + (base - mix + (Integer.reverse(base) ^ weight)) + (mix + mix ^ ((weight | weight) ^ weight & 0x2c0));
        }
        mix = mix - (Integer.highestOneBit(mix) ^ base) ^ Integer.rotateLeft(weight, base & 0x1f) - ((base | base) ^ base & 0x10b);
        int fold = base ^ ((base | weight) ^ base & 0x153 ^ mix * base);
        base = fold ^ (Integer.reverse(mix) ^ weight) + ch * fold;
    }
    return Integer.rotateLeft(mix, 3) - weight ^ base;
}

/** Compresses the grid into one value, reading each row from its end. */
    public long hashGrid(int[][] grid) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 643063114;
    int base = reverse ^ 0x26545d4a;
    int rows = (grid == null ? 0 : Math.min(grid.length, 16));
    for (int i = 0; i < rows; i++) {
        if (grid[i] == null) continue;
        int cols = Math.min(grid[i].length, 16);
        for (int j = 0; j < cols; j++) {
            // Only the cell's low 5 bits are used, as an unsigned shift amount. Precedence makes
            // this ((state + mix) * 91) ^ (state >>> amount).
            base = (state + mix) * 91 ^ state >>> (grid[i][cols - 1 - j] & 0x1f);
            mix ^= seed;
            int zero = mix - mix;
            state = (seed ^ base) - Integer.rotateRight(mix, zero & 0x1f) + zero;
        }
    }
    // Packed as in hashMatrix: the rotated expression fills the high half and mix fills the low
    // half.
    return (long) (Integer.rotateLeft(mix, 13) - base ^ state) << 32 ^ mix & 0xffffffffL;
}

/** Builds one mixed integer from a pair of inputs. */
public int mixInts(int a, int b) {
    int base = b ^ a ^ seed;
    int bitCount = Integer.bitCount(base);
    int carry = 643063069;
    int mix = bitCount ^ 0x26545d1d;
    // 643063069 leaves remainder 1 when divided by 4, so branch equals a & 3. For example, a = 6
    // gives branch 2 and a = 7 gives branch 3.
    int branch = 643063069 * a & 3;
    int shaped;
    if (branch != 0) {
        if (branch == 1) {
            base -= base + a;
        } else if (branch != 2) {
            mix = (mix & 0x12a ^ (mix | mix)) - Integer.rotateLeft(base, seed & 0x1f);
        } else {
            shaped = (mix >>> (mix & 0x1f)) - (base - mix);
            carry ^= shaped;
        }
    } else {
        carry = 0x26545d1d | base;
        shaped = base & 0x13e;
        carry ^= shaped;
    }
    int fold = (base & 0x36a ^ (base | carry)) - (carry + mix) ^ carry;
    int twist = mix ^ fold ^ fold + mix;
    int high = twist + ((Integer.highestOneBit(a) ^ twist) - (mix >> (mix & 0x1f)));
    return Integer.rotateLeft(fold, 26) ^ high ^ mix;
}

    /**
 * Scales each value by a factor derived from its bits.
 */
    public double[] normalizeDoubles(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 643063586;
    int base = reverseBytes ^ 0x26545f22;
    int count = (values == null ? 0 : Math.min(values.length, 32));
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
        // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0 and 2.0 those
        // low bits are all zero.
        int bits = (int) Double.doubleToLongBits(values[i]);
        int wave = state ^ base - state;
        mix -= ((seed | wave) ^ wave & 0x234) + ((mix | mix) ^ mix & 0x328);
        int pulse;
        // Of the value's bits, only the lowest set bit is used here, to choose how base and pulse
        // advance.
        if ((Integer.lowestOneBit(bits) ^ base) != mix) {
            base ^= seed * base - (base + wave) * 645;
            pulse = wave - mix - wave * base;
        } else {
            pulse = (base + mix) * 333;
        }
        for (int j = 0; j < 4; j++) {
            if (base - mix <= base) {
                base -= base ^ pulse;
            } else {
                base ^= (pulse >>> (j & 0x1f)) - (pulse + mix);
            }
        }
        state = pulse - ((pulse ^ mix) + (Integer.lowestOneBit(base) ^ pulse));
        // Masking with 0x7f gives 0 to 127, and adding 1.0 gives 1 to 128. With a masked value of
        // 3 and base -9, the output is value * 4 / 10.
        out[i] = values[i] * (((Integer.rotateLeft(mix, 16) - base ^ state) & 0x7f) + 1.0) / (Math.abs((double) base) + 1.0);
    }
    return out;
}

/** Folds a 2D grid into one number, reading each row from its end. */
public long digestGrid(int[][] grid) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 643063748;
    int base = reverse ^ 0x26545fc4;
    int rows = (grid == null ? 0 : Math.min(grid.length, 16));
    for (int i = 0; i < rows; i++) {
        if (grid[i] == null) continue;
        int cols = Math.min(grid[i].length, 16);
        for (int j = 0; j < cols; j++) {
            // cols - 1 - j reads the row backwards: with 3 kept columns, j = 0, 1, 2 reads indices
            // 2, 1, 0.
            int cell = grid[i][cols - 1 - j];
            int score = (state ^ mix) - Integer.rotateLeft(base, seed & 0x1f);
            int guard = base ^ Integer.reverse(cell);
            base = (guard | score) ^ guard & 0x161;
            mix = guard ^ (guard ^ score) + (base + guard);
            state = score + ((mix >>> (seed & 0x1f)) + ((score | cell) ^ score & 0x22b));
            // The mask yields 0 to 3, and each of these values has its own case.
            switch (Integer.rotateLeft(mix, mix & 0x1f) & 3) {
                case 0: mix -= (Integer.reverse(mix) ^ state) + (Integer.reverseBytes(cell) ^ mix); break;
                case 1: mix = base - mix; break;
                case 2: state = Integer.rotateRight(mix, cell & 0x1f) + (base + base) * 39; break;
                case 3: mix = (cell + base) * 617 + (base << (state & 0x1f)); break;
                default: base -= mix >>> (state & 0x1f);
            }
        }
    }
    // Packed as in hashMatrix, with mix zero-extended in the low half.
    return (long) (Integer.rotateLeft(mix, 23) + base ^ state) << 32 ^ mix & 0xffffffffL;
}

/** Converts bytes using a small rolling update. */
public byte[] mixBytesWithKey(byte[] data, int nonce) {
    int base = nonce ^ seed;
    int bitCount = Integer.bitCount(base);
    int step = 643063155;
    int mix = bitCount ^ 0x26545d73;
    int count = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
        byte current = data[i];
        int keep = base ^ Integer.reverse(seed);
        // The scaled sum is compared with 12 in wrapping arithmetic, so this arm runs only for
        // particular mix and step values. Otherwise step is XOR-updated.
        if ((mix + step) * 687 == 12) {
            mix = keep * current;
            step -= keep >>> (seed & 0x1f);
        } else {
            step ^= step + keep ^ mix - mix;
        }
        int twist = keep ^ (Integer.rotateLeft(step, seed & 0x1f) ^ keep >> (current & 0x1f));
        // The loop makes a single pass with pass = 0, so the rotation leaves mix unchanged and the
        // test is whether mix is at most 0.
        for (int pass = 0; pass < 1; pass++) {
            if (Integer.rotateLeft(mix, pass & 0x1f) <= pass) {
                twist ^= step - twist ^ ((twist | current) ^ twist & 6);
            } else {
                step += (mix ^ step) - (step ^ twist);
            }
        }
        int fold = mix - step ^ mix;
        base = Integer.rotateRight(fold, seed & 0x1f) ^ step + seed;
        mix = fold - current * step;
        // The cast keeps the low 8 bits of the combined step, base and mix.
        out[i] = (byte) (Integer.rotateLeft(step, 11) ^ base ^ mix);
    }
    return out;
}

/** Runs a repeatable search that reports the last useful match. */
    public int lastMatchIndex(int[] values, int target) {
    int base = seed ^ target;
    int reverseBytes = Integer.reverseBytes(base);
    int step = 643063610;
    int mix = reverseBytes ^ 0x26545f3a;
    int count = (values == null ? 0 : Math.min(values.length, 32));
    int found = -1;
    for (int i = 0; i < count; i++) {
        int value = values[i];
        Integer.rotateLeft(base, base & 0x1f);
        int shift = value & 0x1f;
        for (int pass = 0; pass < 3; pass++) {
            step ^= base + mix + (base >>> (seed & 0x1f));
        }
        int merged = mix | mix;
        base += mix & 0x2fb ^ merged;
        int extra = step ^ (Integer.reverseBytes(mix) ^ step ^ mix * step);
        int trimmed = mix - ((merged ^ mix & 0x13f) + (base >>> shift));
        int next;
        // Only when the rotated base equals the current value does the multiplicative path run.
        // That path also resets extra from base and seed before step is rebuilt.
        if (Integer.rotateRight(base, seed & 0x1f) == value) {
            next = trimmed + extra * base;
            extra = base - seed;
        } else {
            next = trimmed ^ (Integer.reverse(base) ^ trimmed);
        }
        step = extra + (extra >>> (base & 0x1f) ^ (Integer.highestOneBit(seed) ^ extra));
        mix = next - ((Integer.highestOneBit(step) ^ next) - (seed + next));
        // If indices 3 and 9 both pass this test, found ends as 9.
        if ((Integer.rotateLeft(step, 19) + mix ^ base) == target) found = i;
    }
    return found;
}

/** Runs a repeatable search that reports the last useful match. */
    public int lastIndexWithKey(int[] values, int nonce) {
    int base = seed ^ nonce;
    int reverse = Integer.reverse(base);
    int step = 643063641;
    int mix = reverse ^ 0x26545f59;
    int count = (values == null ? 0 : Math.min(values.length, 32));
    int found = -1;
    for (int i = 0; i < count; i++) {
        int value = values[i];
        int extra = mix + (base - step ^ mix + seed);
        // extra * step masked with 3 selects the update, and only cases 0 and 3 read the current
        // value.
        switch (extra * step & 3) {
            case 0: base = Integer.rotateLeft(base, value & 0x1f); break;
            case 1: step -= seed * extra; break;
            case 2: extra += (step | seed) ^ step & 0x283; break;
            case 3: step = (step >> (seed & 0x1f)) - (extra ^ value); break;
            default: step += (base + extra) * 473;
        }
        // The subtraction wraps and the comparison is signed. When extra - step is not above
        // value, base is reduced by a step-derived term.
        if (extra - step > value) {
            Integer.reverseBytes(extra);
        } else {
            base -= step & 0x5b ^ (seed | step);
        }
        base -= base + extra;
        Integer.reverse(seed);
        step = Integer.rotateLeft(base, value & 0x1f) + (extra ^ extra);
        mix = extra + (seed ^ step ^ Integer.rotateLeft(base, base & 0x1f));
        // A match records i, so the last matching slot wins.
        if ((Integer.rotateLeft(step, 18) + mix ^ base) == nonce) found = i;
    }
    return found;
}

/** Returns a list of numbers that each pass through the same mixing steps. */
public int[] mixIntArray(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int drift = 643063720;
    int mix = bitCount ^ 0x26545fa8;
    int count = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
        int value = values[i];
        mix += (drift + value) * 85 ^ (drift ^ drift);
        // Two self-shift rounds on mix are followed by three rounds on state. The state branch
        // depends on whether drift + mix is at least 25, compared signed.
        for (int j = 0; j < 2; j++) {
            mix ^= (mix >>> (mix & 0x1f)) - (seed ^ drift);
        }
        for (int j = 0; j < 3; j++) {
            if (drift + mix >= 25) {
                state ^= (Integer.reverse(mix) ^ mix) - (state >>> (state & 0x1f));
            } else {
                state -= (seed + state) * 503 ^ drift << (state & 0x1f);
            }
        }
        int shaped = state + (mix + value) - drift * value;
        state = shaped ^ (shaped + mix) * 749;
        // drift is rotated by the value's low 5 bits, so the value steers how far drift turns
        // before the next slot.
        drift = Integer.rotateLeft(drift, value & 0x1f) - (drift + state);
        out[i] = Integer.rotateLeft(drift, 17) + mix ^ state;
    }
    return out;
}

    /** Splits the reversed text into chunks at hash-chosen points. */
    public List<String> chunkString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int offset = 643062889;
        int mix = bitCount ^ 0x26545c69;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // For text longer than 64 characters, this reads indices 63 down to 0, so it reverses
            // the first 64 characters, not the last 64.
            char ch = text.charAt(limit - 1 - i);
            int guard = offset - ((offset | ch) ^ offset & 0x211);
            int shifted = (guard >> (ch & 0x1f)) + ((state | mix) ^ mix & 0x133);
            int roll = mix + shifted ^ shifted + seed;
            offset = guard ^ (mix >>> (mix & 0x1f)) + (Integer.bitCount(mix) ^ mix);
            for (int j = 4; j > 0; j--) {
                roll = roll + (roll ^ roll ^ offset + mix) ^ (mix + j) * 525;
            }
            state = roll - (Integer.highestOneBit(seed) ^ roll);
            cur.append(ch);
            // The test is ((rotated offset - mix) ^ state) & 3. A value of 4 closes the piece and
            // 6 does not.
            if (((Integer.rotateLeft(offset, 14) - mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece when the final character did not close one. The length check
        // keeps empty strings out of the list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Produces one mixed number per input slot. */
    public int[] shuffleInts(int[] values) {
        int loose = seed;
        int tight = 0x26545c2b ^ Integer.reverse(loose);
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int extra = values[i];
            // By operator precedence this is tight += (tight + loose) ^ (tight >> (seed & 0x1f)).
            tight += tight + loose ^ tight >> (seed & 0x1f);
            int mix = loose - seed ^ Integer.rotateRight(loose, seed & 0x1f);
            int shaped = mix - (seed + mix + (loose + mix) * 821);
            for (int j = 0; j < 4; j += 1) {
                // loose ^ loose is zero, so each of the four rounds subtracts loose * shaped from
                // loose with wrapping.
                loose += (loose ^ loose) - loose * shaped;
            }
            out[i] = Integer.rotateLeft(shaped + ((tight | loose) ^ tight & 0x379), 23) - tight ^ loose;
        }
        return out;
    }

    /** Returns running differences of a per-slot mixed value. */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643062800;
        int offset = bitCount ^ 0x26545c10;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long running = 0L;
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            int product = state * mix;
            offset += offset - seed - (offset ^ mix);
            state = product ^ Integer.rotateRight(product, seed & 0x1f) - (offset + product) * 427;
            for (int j = 3; j >= 0; j--) {
                // Each round uses seed ^ offset when the masked offset is at least mix, and
                // otherwise a doubled, scaled mix XORed with offset - j. j only enters the second
                // choice.
                mix ^= ((offset | mix) ^ offset & 0x10) >= mix ? seed ^ offset : (mix + mix) * 303 ^ offset - j;
            }
            // The term has the rotated expression in its high half and mix zero-extended in its
            // low half before it is subtracted.
            running -= (long) (Integer.rotateLeft(mix, 7) ^ state ^ offset) << 32 ^ mix & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /** Produces one mixed number per input slot. */
    public int[] mapInts(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        int mix = 643062977;
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            // twist is taken from state before state changes for this slot.
            int twist = Integer.rotateRight(state, seed & 0x1f) ^ mix - seed;
            state ^= (mix + state) * 137 - (Integer.bitCount(state) ^ mix);
            for (int j = 0; j < 2; j++) {
                mix += state ^ Integer.highestOneBit(state);
                state = (mix + seed) * 461 - (mix >> (seed & 0x1f));
            }
            // mix is shifted left by twist's low 5 bits, so a twist of 3 subtracts 8 * mix from
            // mix before the rotated state is added.
            mix = mix - (mix << (twist & 0x1f)) + Integer.rotateRight(state, seed & 0x1f);
            for (int j = 0; j < 4; j += 1) {
                mix -= mix ^ state;
            }
            out[i] = state ^ Integer.rotateLeft(mix, 3) + twist;
        }
        return out;
    }

    /** Hashes one integer after passing it through a {@link Hasher}. */
    public int hashInt(int value) {
        // The result depends on whatever scramble returns for this value.
        int mixed = new Hasher().scramble(value);
        int base = seed ^ mixed;
        int reversed = Integer.reverseBytes(base) ^ 0x26545cbf;
        int sum = reversed + Integer.rotateLeft(reversed, 31);
        int carry = 643062975 - (Integer.rotateRight(base, seed & 0x1f) ^ seed * base);
        for (int round = 0; round < 1; round++) {
            // The scaled sum is compared with the round index 0, so carry is XOR-updated only when
            // that product is exactly zero. The other arm adds zero and leaves carry as it is.
            if ((sum + base) * 673 == round) {
                carry ^= (seed ^ base) - (base ^ base);
            } else {
                carry += carry - carry;
            }
        }
        Integer.rotateLeft(base, seed & 0x1f);
        for (int round = 0; round < 3; round++) {}
        int high = Integer.highestOneBit(mixed) ^ base;
        int fold = carry - base * high;
        // fold * fold wraps in 32 bits. Addition binds before XOR, so the rotation plus high is
        // XORed with the square.
        return fold * fold ^ Integer.rotateLeft(fold, 18) + high;
    }

    /** Splits the reversed text into chunks at hash-chosen points. */
    public List<String> chunkWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int loose = 643063266;
        int seedMix = reverseBytes ^ 0x26545de2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // state * loose masked with 3 picks the update, and the values 2 and 3 both square
            // seedMix.
            switch (state * loose & 3) {
                case 0:
                    loose += state - ch - (state ^ state);
                    break;
                case 1:
                    loose += state ^ ch ^ (state + loose) * 135;
                    break;
                default:
                    seedMix *= seedMix;
            }
            int square = loose * loose;
            state -= square;
            int shaped = loose - (seed + seedMix - square);
            loose = shaped + (shaped * seedMix ^ (state + shaped) * 65) ^ Integer.reverseBytes(ch);
            // Four rounds with j = 4, 3, 2, 1 compare seedMix, XORed with the bit count of j,
            // against state, and update either loose or seedMix.
            for (int j = 4; j > 0; j--) {
                if ((Integer.bitCount(j) ^ seedMix) < state) {
                    loose += seedMix + ch - (state - ch);
                } else {
                    seedMix -= state * j;
                }
            }
            seedMix ^= (seedMix + state) * 699;
            cur.append(ch);
            // A value of 8 closes the piece, because 8 & 7 is 0, while 12 does not, because 12 & 7
            // is 4.
            if ((7 & (Integer.rotateLeft(loose, 7) + seedMix ^ state)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Maps the reversed input to printable characters from space upward. */
    public String hashToText(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int drift = 643063107;
        int cipher = reverseBytes ^ 0x26545d43;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading from n - 1 down means only the first 64 characters of a longer input are
            // used, in reverse.
            char ch = input.charAt(n - 1 - i);
            int sum = drift + ch;
            int mixed = cipher + sum * 111 ^ sum * 879 - (Integer.reverse(seed) ^ drift);
            // The rotation amount comes from mixed, and the low two bits pick the update. The
            // values 2 and 3 both rebuild drift.
            switch (Integer.rotateRight(drift, mixed & 0x1f) & 3) {
                case 0: state ^= state + drift + drift * drift; break;
                case 1: mixed ^= drift << (state & 0x1f); break;
                default: drift = (mixed | mixed) ^ mixed & 0x256;
            }
            int[] parts = new int[3];
            int folded = mixed ^ (mixed ^ drift);
            cipher = folded ^ Integer.rotateRight(drift, drift & 0x1f) - (seed + folded) * 543;
            parts[0] = state >>> (ch & 0x1f);
            parts[1] = state * drift;
            parts[2] = ch * cipher;
            for (int j = 0; j < 3; j++) {
                cipher = cipher + drift ^ ((parts[j] | state) ^ state & 0x355);
            }
            // Masking with 0x3f gives 0 to 63, and adding 32 shifts it into the printable range. A
            // masked 33 becomes 65, which is 'A'.
            text.append((char) (((Integer.rotateLeft(drift, 3) - cipher ^ state) & 0x3f) + 32));
        }
        return text.toString();
    }

    /** Scales each value by a factor derived from its bits. */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x26545e93;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int drift = state ^ 643063443 - seed;
            int offset = mix ^ 643063443 * bits;
            mix = offset + (drift + offset);
            int turned = Integer.rotateRight(mix, 19) + (drift + 643063443);
            state = turned - (turned - 643063443 - (643063443 >> (seed & 0x1f)));
            // mix * bits masked with 3 picks a case. Case 1 adjusts state, and the other two
            // rebuild mix, so the mix carried to the next slot depends on the case.
            switch (mix * bits & 3) {
                case 0: mix = (Integer.highestOneBit(mix) ^ mix) + ((0x26545e93 | bits) ^ 0x283); break;
                case 1: state -= (bits + mix) * 777 - 1737651938; break;
                default: mix -= Integer.rotateLeft(mix, seed & 0x1f) + (Integer.reverseBytes(mix) ^ mix);
            }
            // The multiply comes before the divide: a value of 10 with masked 4 and mix -1 gives
            // 10 * 5 / 2 = 25.
            out[i] = input[i] * (((Integer.rotateLeft(643063443, 27) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Splits the reversed text into chunks at hash-chosen points. */
    public List<String> chunkLines(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643063314;
        int base = bitCount ^ 0x26545e12;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> lines = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int sum = mix + ((state >> (state & 0x1f)) + (Integer.bitCount(ch) ^ mix));
            int spread = base - base - sum * sum;
            Integer.reverseBytes(seed);
            Integer.lowestOneBit(base);
            for (int j = 0; j < 2; j++) {
                sum += base * base;
            }
            mix = sum - (seed ^ base) ^ (Integer.reverse(ch) ^ spread ^ (Integer.bitCount(seed) ^ base));
            // The signed product seed * spread is compared with the character code. Only when it
            // is at most the code does state come from rotating spread and mix get rescaled.
            if (seed * spread <= ch) {
                state = Integer.rotateRight(spread, mix & 0x1f);
                mix = mix * state ^ (mix + mix) * 287;
            } else {
                state = spread + (base >>> (base & 0x1f) ^ (spread + mix) * 997);
            }
            line.append(ch);
            // & 2 isolates bit 1. A mixed value of 5 (binary 101) closes the piece, and 6 (binary
            // 110) does not.
            if (((Integer.rotateLeft(mix, 11) - base ^ state) & 2) == 0) {
                lines.add(line.toString());
                line = new StringBuilder();
            }
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }

    /** Counts the reversed characters into 16 hash bins. */
    public int[] hashToBuckets(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int sample = 643063625;
        int shift = reverseBytes ^ 0x26545f49;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int step = sample + ((shift ^ state) - (Integer.reverse(state) ^ shift));
            int sum = shift + step;
            sample = step + (sum * 689 ^ sum * 883);
            int mixed = state + (sample + ch ^ seed * shift);
            for (int j = 0; j < 2; j += 1) {
                if (sample - mixed != mixed) {
                    mixed ^= (Integer.reverse(mixed) ^ shift) - (sample - sample);
                } else {
                    sample ^= (sample + shift) * 327;
                }
            }
            int fold = mixed + (((sample | sample) ^ sample & 0x3d8) + Integer.rotateLeft(sample, ch & 0x1f));
            state = fold ^ (fold + fold) * 525;
            // The increment (shift & 3) + 1 is 1 to 4, and shift is set once before the loop, so
            // every character adds the same amount. With shift & 3 equal to 2, a 10-character
            // input makes the bins sum to 30. Clearing the sign bit keeps the index in 0 to 15.
            bins[((Integer.rotateLeft(sample, 31) + shift ^ state) & 0x7fffffff) % 16] += (shift & 3) + 1;
        }
        return bins;
    }

    /** Folds up to 32 longs into one number. */
    public long hashLongs(long[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int shift = 643063185;
        int extra = reverseBytes ^ 0x26545d91;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        for (int i = 0; i < n; i++) {
            long value = input[i];
            // Each long is reduced to 32 bits by XORing its upper half into its lower half. For
            // 0x0000000100000002L this gives 3.
            int bits = (int) (value ^ value >>> 32);
            int guard = shift - ((extra | shift) ^ extra & 0x1b0);
            int diff = extra - guard;
            int mixed = state ^ state - state + diff;
            int fold = mixed - ((mixed ^ guard) - diff);
            for (int j = 0; j < 4; j++) {
                if (((extra | extra) ^ extra & 0x2ca) < extra) {
                    guard = (fold + bits) * 67 - Integer.rotateLeft(extra, guard & 0x1f);
                } else {
                    guard -= (extra + fold) * 693 + (extra >>> (extra & 0x1f));
                }
            }
            // shift is rebuilt from extra and fold on every slot, so the value it had before is
            // dropped.
            shift = extra & 0x315 ^ (fold | extra);
            int branch = shift - shift & 3;
            if (branch != 0 && branch != 1 && branch != 2) {
                extra ^= bits;
            }
            state = shift + extra - ((shift | shift) ^ shift & 0x3e3);
        }
        // The high half holds rotated shift XOR state XOR extra, and the low half holds shift
        // zero-extended.
        return (long) (Integer.rotateLeft(shift, 4) ^ state ^ extra) << 32 ^ shift & 0xffffffffL;
    }

    /** Hashes the reversed string together with a salt. */
    public int hashStringSeeded(String input, int salt) {
        int right = salt ^ seed;
        int left = Integer.reverse(right) ^ 0x26545d5c;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int diff = left ^ left * right;
            right = ((right | ch) ^ right & 0x3ce) - ((right | 0x26545d5c) ^ 0x100);
            left = diff - (643063132 - ch ^ diff * right);
            // Three rounds per character use the character's low 5 bits as a rotation amount and
            // mix right into left.
            for (int j = 0; j < 3; j += 1) {
                int turned = left ^ Integer.rotateRight(643063132, ch & 0x1f) - (Integer.highestOneBit(right) ^ right);
                left = turned + ((seed + right) * 75 + (turned ^ 0x26545d5c));
            }
        }
        return Integer.rotateLeft(643063132, 18) - left ^ right;
    }

    /** Spreads the bits of one integer. */
    public int spreadInt(int value) {
        int base = seed ^ value;
        int mix = Integer.reverse(base) ^ 0x26545d1f;
        int turned = 0x26545d1f ^ (Integer.rotateRight(mix, mix & 0x1f) ^ 643063071 + value);
        int shifted = mix + (base << (turned & 0x1f));
        int acc = turned + ((value + shifted) * 631 ^ Integer.rotateRight(turned, seed & 0x1f));
        int diff = shifted - (acc - shifted);
        for (int j = 0; j < 4; j++) {
            int amount = acc & 0x1f;
            // Each round adds acc shifted right when the rotated base is at least j, and otherwise
            // adds a sum of seed, acc and a bit-count term. The comparison is signed, so a
            // negative rotation always takes the second arm.
            base += Integer.rotateRight(base, amount) >= j ? acc >>> amount : seed + acc + (Integer.bitCount(base) ^ base);
        }
        return Integer.rotateLeft(acc + (base - base), 7) - diff ^ base;
    }

    /** Returns running sums of a per-slot mixed value. */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x26545c80;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long running = 0L;
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            // XORing state with mix ^ state cancels state, leaving it equal to mix.
            state ^= mix ^ state;
            int turned = mix ^ (mix >>> (state & 0x1f)) - Integer.rotateLeft(state, mix & 0x1f);
            mix = ((turned | 0x26545c80) ^ turned & 0x1e6) - (turned ^ 0x26545c80);
            for (int j = 0; j < 2; j++) {
                // The signed product of the constant and seed is compared with state. Only the
                // first arm adds the current value into state.
                if (643062912 * seed < state) {
                    state = state + value ^ mix;
                } else {
                    mix ^= 643062912 + j + seed * 643062912;
                }
            }
            // The term's high half comes from the rotated constant XOR state and mix.
            running += (long) (Integer.rotateLeft(643062912, 27) ^ state ^ mix) << 32 ^ 643062912 & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /** Builds one mixed value from a pair of inputs. */
    public long combinePair(int a, int b) {
        int base = a ^ b ^ seed;
        int mix = Integer.reverse(base) ^ 0x26545f3c;
        int twist;
        // The rotated base is compared signed with mix. The first arm also rewrites base, which
        // later feeds high and the returned value.
        if (Integer.rotateRight(base, mix & 0x1f) > mix) {
            base ^= mix - seed + Integer.rotateLeft(base, 28);
            twist = base + base + (base - base);
        } else {
            twist = mix ^ (seed + mix) * 677;
        }
        int amount = twist & 0x1f;
        int shaped = 643063612 + (((twist | twist) ^ twist & 0x171) - Integer.rotateLeft(twist, amount));
        int side = shaped - (base + a + (shaped << amount));
        int fold = twist ^ (Integer.rotateRight(twist, base & 0x1f) ^ side + twist);
        // Both operands are at least 1. For example, a = 0 with base & 0xff = 0 gives high = 1,
        // and the gcd is then 1 whatever low is.
        long high = Math.abs((long) a) + (base & 0xff) + 1L;
        long low = Math.abs((long) b) + (side & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long prev = high;
            high = low;
            if (high == 0L) {
                return prev ^ (base ^ Integer.rotateLeft(side, 22) ^ fold);
            }
            low = prev % high;
        }
    }

    /** Copies the map, giving each key the prefix and a hex hash suffix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int mix = 0x26545f7e ^ Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null"
            // instead of failing.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int spread = Integer.reverse(seed) ^ state;
            int amount = hashCode & 0x1f;
            int shaped = spread - (Integer.rotateLeft(mix, amount) + (state >>> (mix & 0x1f)));
            int branch = (mix + shaped) * 275 & 3;
            if (branch != 0) {
                state -= branch != 1 ? Integer.rotateRight(shaped, amount) + (state << (seed & 0x1f))
                        : Integer.rotateLeft(state, seed & 0x1f) ^ ((shaped | state) ^ state & 0x1d);
            } else {
                Integer.rotateRight(mix, shaped & 0x1f);
            }
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 characters. If two entries produce the same new key, the later put
            // replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(Integer.highestOneBit(state) ^ mix, 5) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Builds one mixed value from a pair of inputs. */
    public long blendPair(int a, int b) {
        int base = a ^ b ^ seed;
        int mix = Integer.reverseBytes(base) ^ 0x26545c36;
        int diff = base - 643062838;
        for (int j = 0; j < 3; j++) {
            mix -= diff + base;
            base ^= Integer.highestOneBit(base) ^ mix;
        }
        int shifted = mix >>> (seed & 0x1f);
        int sum = mix + (seed * diff ^ (shifted ^ a));
        // The low two bits pick the update, and the values 2 and 3 both XOR diff with shifted +
        // sum.
        switch (Integer.rotateRight(diff, diff & 0x1f) & 3) {
            case 0: diff -= diff + a; break;
            case 1: shifted += Integer.bitCount(a) ^ shifted; break;
            default: diff ^= shifted + sum;
        }
        int turned = sum + (Integer.rotateRight(sum, diff & 0x1f) + Integer.rotateLeft(sum, seed & 0x1f));
        int fold = Integer.rotateLeft(turned, a & 0x1f) ^ shifted;
        // As in mixPair, each operand is an absolute value plus a masked byte plus 1, so the
        // remainder loop ends.
        long high = Math.abs((long) a) + (fold & 0xff) + 1L;
        long low = Math.abs((long) b) + (diff & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long prev = high;
            high = low;
            if (high == 0L) {
                return prev ^ (fold ^ Integer.rotateLeft(diff, 11) - turned);
            }
            low = prev % high;
        }
    }

    /**
 * Compresses the whole grid into one 64-bit value.
 */
    public long compressGrid(int[][] grid) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 643062982;
    int base = reverse ^ 0x26545cc6;
    int rows = (grid == null ? 0 : Math.min(grid.length, 16));
    for (int i = 0; i < rows; i++) {
        if (grid[i] == null) continue;
        int cols = Math.min(grid[i].length, 16);
        for (int j = 0; j < cols; j++) {
            int cell = grid[i][j];
            int turned = base ^ Integer.rotateLeft(state, cell & 0x1f) + (state + state);
            int extra = state - (turned + turned);
            base = turned ^ ((turned | turned) ^ turned & 0x39f ^ Integer.rotateRight(turned, seed & 0x1f));
            switch ((base + base) * 309 & 3) {
                case 0: extra += base >> (mix & 0x1f); break;
                case 1: mix ^= (extra | cell) ^ extra & 0x1e4; break;
                default: base -= Integer.bitCount(mix) ^ extra;
            }
            // The three parts are computed before the loop, so the loop subtracts fixed values,
            // each XORed with base, which does not change inside it.
            int[] parts = {extra >> (seed & 0x1f), (extra | mix) ^ extra & 0x1de, Integer.bitCount(cell) ^ extra};
            for (int k = 0; k < 3; k++) {
                mix -= parts[k] ^ base;
            }
            int merged = mix | mix;
            state = (extra ^ base - mix - (mix & 0x357 ^ merged)) - ((mix & 0x3d4 ^ merged) + (seed + mix));
        }
    }
    // Packed as in hashMatrix, with mix zero-extended in the low half.
    return (long) (Integer.rotateLeft(mix, 16) + base ^ state) << 32 ^ mix & 0xffffffffL;
}

    /** Changes each byte using a salted rolling state. */
    public byte[] encodeBytes(byte[] data, int salt) {
        int base = salt ^ seed;
        int bitCount = Integer.bitCount(base);
        int acc = 643063303;
        int mix = bitCount ^ 0x26545e07;
        int count = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte current = data[i];
            Integer.rotateRight(base, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc -= (mix >> (seed & 0x1f)) - mix * acc;
            }
            // current sign-extends, so a byte of 0xFF ORs in all ones, and (-1 | base) is -1
            // whatever base is.
            acc = (acc ^ acc + seed + (Integer.lowestOneBit(seed) ^ acc)) - ((current | base) ^ base & 0x2b3);
            for (int j = 0; j < 3; j++) {
                acc ^= ((mix | seed) ^ mix & 0x13c) + mix * seed;
                mix ^= seed ^ base ^ acc * mix;
            }
            mix -= mix + base - (seed + acc) * 31;
            // The cast keeps the low 8 bits of the combined acc, mix and base.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - mix ^ base);
        }
        return out;
    }

    /** Groups values by a hash bucket, walking the input from its end. */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643063384;
        int base = bitCount ^ 0x26545e58;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int cell = values[count - 1 - i];
            mix -= state ^ seed;
            // state is reduced by state * cell, so a cell of 0 leaves only the (seed + state) * 17
            // term.
            state -= state * cell + (seed + state) * 17;
            int shifted = base - (base << (state & 0x1f));
            Integer.lowestOneBit(mix);
            for (int j = 0; j < 4; j++) {
                mix ^= Integer.bitCount(seed) ^ shifted;
            }
            base = shifted - (mix - shifted ^ state >> (mix & 0x1f));
            // Clearing the sign bit before % 15 keeps keys in 0 to 14. A masked value of 31 gives
            // key 1.
            int bucket = ((Integer.rotateLeft(mix, 8) + base ^ state) & 0x7fffffff) % 15;
            List<Integer> items = groups.get(bucket);
            if (items == null) { items = new ArrayList<Integer>(); groups.put(bucket, items); }
            items.add(Integer.valueOf(cell ^ base));
        }
        return groups;
    }

}
