/*
 * Derives every result from the public, mutable seed, sometimes XORed with a caller value, and
 * passes each input element through integer rotations, bit reversals, bit counts and wrapping
 * multiplications held in method-local registers. The mixed words are then turned into the
 * method's result. That result is one of: a single int; a long whose high and low halves come from
 * two registers; a byte, int, long or double array; a sorted array; string chunks; prefixed or
 * counted map keys; or hash buckets. No method assigns seed, and each call re-reads it, so
 * changing seed between calls changes the results. Calls share no other state and need no
 * particular order.
 */
package app.hash147;

import app.hash139.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer 4.
 *
 * Scrambling, bucketing, splitting and grouping helpers. Inputs are capped at
 * fixed lengths and folded into fresh locals.
 */
public final class HashMixer4 {

    // ---------------------------------------------------------------------
    // state
    // ---------------------------------------------------------------------
    public int seed = 645534;

    public final long salt = 74728210L;

    // ---------------------------------------------------------------------
    // core: scramble an int
    // ---------------------------------------------------------------------
    /** Scramble a single int into another int. */
    public int scrambleInt(int input) {
        // Pre-mixes the input through a fresh BitMixer instance. The rest of the method folds that
        // result with seed, and its low five bits later set a rotation distance for key.
        int mixed = new BitMixer().mixIntFour(input);
        int key = this.seed ^ mixed;
        int acc = 0x47443b1 ^ Integer.reverseBytes(key);
        int rounds = 4;
        int state;
        int step;
        // The do-while body runs four times (rounds 4, 3, 2, 1). Each pass forms step from acc
        // rotated right by its own low five bits plus acc shifted left by the seed's low five
        // bits.
        do {
            Integer.reverseBytes(key);
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            state = this.seed;
            step = rotated + (acc << (state & 0x1f));
        } while (--rounds > 0);
        // Subtraction and multiplication bind before XOR, so the inner term is (key - state) ^
        // ((acc + step) * 337).
        int diff = acc - (key - state ^ (acc + step) * 337);
        for (int round = 0; round < 4; round++) {
            key = (step ^ step) + (diff ^ diff);
        }
        // All arithmetic wraps modulo 2^32. Overflow in the products is expected and never raises.
        int sum = step + (key + diff) * 553 + diff * key;
        // Parsed as ((rotateLeft(..., 13) + diff) ^ key): the combined sum is rotated left 13
        // bits, diff is added, then key is XORed in.
        return Integer.rotateLeft(sum + (Integer.rotateRight(key, mixed & 0x1f) ^ (sum + sum) * 421), 13) + diff ^ key;
    }

    // ---------------------------------------------------------------------
    // sort / iterate / map
    // ---------------------------------------------------------------------
    public int[] mixAndSort(int[] source, boolean descending) {
        // Mixes the first 32 values into fresh ints and then orders them; a null source gives an
        // empty array. The registers state, key and acc carry from one element to the next, so
        // each output depends on every earlier input, not only on its own value.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 74728555;
        int key = bitCount ^ 0x474446b;
        // Longer arrays are truncated to 32 entries and the source array is never written.
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = source[i];
            // sh is the value's low five bits, used as the shift distance when key absorbs state
            // below.
            int sh = v & 0x1f;
            Integer.rotateLeft(key, sh);
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Because & binds tighter than ^, this is key ^ (key & 0x194), which equals key
                // with bits 0x194 cleared.
                acc = (key | key) ^ key & 0x194;
            }
            // key += state - key leaves key equal to state; for example key 10 and state 3 give 10
            // + (3 - 10) = 3.
            key += state - key;
            int mixed = acc ^ (v + state) * 883;
            for (int round = 0; round < 2; round++) {
                int current = this.seed;
                // Shifts mixed left by the seed's low five bits and compares the result with the
                // round number, 0 or 1. The branch decides whether key absorbs a shifted state or
                // state absorbs seed.
                if (mixed << (current & 0x1f) == round) {
                    key += state << sh;
                } else {
                    state -= current ^ state;
                }
            }
            int current = this.seed;
            // folded subtracts from mixed the sum of state ^ seed and the seed's highest set bit
            // XORed with mixed.
            int folded = mixed - ((state ^ current) + (Integer.highestOneBit(current) ^ mixed));
            acc = folded ^ ((folded + key) * 653 ^ (Integer.lowestOneBit(state) ^ state));
            // Parsed as (rotateLeft(acc, 11) + key) ^ state.
            out[i] = Integer.rotateLeft(acc, 11) + key ^ state;
        }
        // selection sort honoring order flag
        for (int front = 0; front < len; front++) {
            // For each front position, the inner loop finds the extreme remaining element and
            // swaps it in. This costs O(len^2), with len at most 32.
            int idx = front;
            for (int best = front + 1; best < len; best++) {
                // Strict comparisons keep the first of several equal values as the pick. For out
                // {5, 2, 9} ascending, front 0 picks 2 and the swap gives {2, 5, 9}; later fronts
                // leave it unchanged.
                boolean before = descending ? (out[best] > out[idx]) : (out[best] < out[idx]);
                if (before) idx = best;
            }
            int t = out[front]; out[front] = out[idx]; out[idx] = t;
        }
        return out;
    }

    public List<String> splitChunks(String input) {
        // Splits the first 64 characters of input into consecutive, non-empty chunks whose cut
        // points come from a seed-driven mix of each character; null input gives an empty list.
        // Joining the chunks in order gives back the scanned characters exactly.
        int reverse = Integer.reverse(seed);
        int acc = 74728831;
        int key = reverse ^ 0x474457f;
        String s = input == null ? "" : input;
        int bound = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < bound; idx++) {
            char ch = s.charAt(idx);
            // base combines acc's lowest set bit (0 when acc is 0) with key, minus key shifted
            // right unsigned by its own low five bits.
            int base = (Integer.lowestOneBit(acc) ^ key) - (key >>> (key & 0x1f));
            int step = base - (base + ch) * 199;
            key -= step - ch + (step ^ step);
            // & binds tighter than ^, so the last term is (key | ch) ^ (key & 0x222).
            acc += (step ^ ch) + ((key | ch) ^ key & 0x222);
            int probe = Integer.reverse(key) ^ acc;
            int mixed;
            // Compares acc rotated right by its own low five bits with probe. Only the first
            // branch feeds mixed back into acc.
            if (Integer.rotateRight(acc, acc & 0x1f) >= probe) {
                mixed = probe - (acc - probe);
                acc ^= (mixed | key) ^ mixed & 0x4d;
            } else {
                mixed = probe + (Integer.highestOneBit(key) ^ probe);
            }
            // The character is appended before the cut test, so every chunk holds at least one
            // character.
            buf = buf.append(ch);
            // A chunk ends after this character when bit 2 of the combined mix is clear. Chunk
            // lengths therefore vary with both seed and text.
            if (((Integer.rotateLeft(acc, 19) ^ mixed ^ key) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Empty input adds nothing, so the result can be an
        // empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    public long hashMatrix(int[][] matrix) {
        // Digests up to 16 rows by 16 columns, each row left to right, into one long. Null rows
        // are skipped, and a null matrix returns the digest of the initial registers only.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 74728349;
        int key = reverse ^ 0x474439d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] colRow = matrix[row];
            if (colRow != null) {
                int cols = Math.min(colRow.length, 16);
                for (int col = 0; col < cols; col++) {
                    int k = matrix[row][col];
                    int mixed;
                    // Only when (state + state) * 281 equals key is mixed built from acc alone,
                    // with key then shifted right by its own low five bits. Otherwise mixed takes
                    // the cell k, including state shifted by k's low five bits.
                    if ((state + state) * 281 == key) {
                        mixed = acc ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ (acc + key) * 93);
                        key >>>= key & 0x1f;
                    } else {
                        mixed = acc - (((key | k) ^ key & 0x3d4) + (state << (k & 0x1f)));
                    }
                    state -= (seed | key) ^ key & 0x1c4;
                    key += Integer.rotateRight(key, mixed & 0x1f);
                    int folded = (k + key) * 13;
                    int t = 1;
                    // t starts at 1 and is post-decremented, so this body runs exactly once per
                    // cell.
                    while (t-- > 0) {
                        folded -= key + key;
                        state ^= (state << (key & 0x1f)) - (key << (state & 0x1f));
                    }
                    // key - key is zero, so acc becomes folded minus key shifted right unsigned by
                    // folded's low five bits.
                    acc = folded - ((key >>> (folded & 0x1f)) - (key - key));
                }
            }
        }
        // Shift binds before ^ and & before ^. The high 32 bits are rotateLeft(acc, 13) ^ state ^
        // key, and the low 32 bits are acc masked unsigned. The mask stops a negative acc from
        // sign-extending into the high half.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    public byte[] mixBytes(byte[] buffer, int seedArg) {
        // Returns one mixed byte per input byte for the first 32 bytes, with seedArg XORed into
        // seed so different arguments give different streams. A null buffer yields an empty array.
        int key = seedArg ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 74728350;
        int mix = bitCount ^ 0x474439e;
        int len = buffer == null ? 0 : Math.min(buffer.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so bv ranges from -128 to 127 and is sign-extended in the int
            // arithmetic below.
            byte bv = buffer[i];
            int current = seed;
            // The ternary picks one of two step formulas by whether the wrapped (mix + seed) * 985
            // is at least 1. The second addend then mixes acc with seed and key shifted right by
            // the seed's low five bits.
            int step = ((mix + current) * 985 >= 1 ? mix - (key + mix - (acc - key)) : mix + (key + current + (acc + key) * 319))
                    + (acc * current - (key >>> (current & 0x1f)));
            // Parsed as acc ^= (key - bv) ^ (step >>> (step & 0x1f)).
            acc ^= key - bv ^ step >>> (step & 0x1f);
            mix = step - (acc - step);
            // The cast keeps only the low eight bits of (rotateLeft(acc, 17) - mix) ^ key; for
            // example 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 17) - mix ^ key);
        }
        return out;
    }

    public long[] mixToLongs(int[] source) {
        // Maps up to 32 ints to longs that form a running total. Each out[i] is the previous entry
        // minus a long built from this element's registers, so changing one input alters that slot
        // and every later one.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 74729171;
        int key = reverse ^ 0x47446d3;
        int len = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = source[i];
            for (int u = 0; u < 3; u++) {
                // Three rounds of acc ^= key - acc; key stays fixed inside the loop.
                acc ^= key - acc;
            }
            int mixed = state ^ Integer.rotateLeft(acc, state & 0x1f) - Integer.rotateLeft(key, seed & 0x1f);
            int j = 1;
            // j starts at 1, so this guard runs once per element.
            while (j-- > 0) {
                // When mixed rotated by key's low five bits is below acc, acc becomes the product
                // mixed * v. Otherwise key absorbs acc and seed.
                if (Integer.rotateLeft(mixed, key & 0x1f) < acc) {
                    acc = mixed * v;
                } else {
                    key ^= ((seed | acc) ^ acc & 0x3c1) + key * acc;
                }
            }
            int x = acc & 0x1f;
            // x is acc's low five bits and is reused below as the rotate distance for state.
            int y = mixed - ((acc >> x) - (Integer.reverse(v) ^ mixed));
            int rotated = y - Integer.rotateRight(y, key & 0x1f);
            int current = seed;
            int combined = rotated ^ rotated + current;
            state = combined ^ (Integer.lowestOneBit(current) ^ combined) - Integer.rotateRight(combined, x);
            // The subtracted long has high 32 bits (rotateLeft(acc, 25) + key) ^ state and low 32
            // bits acc taken unsigned. total wraps on long overflow.
            total -= (long) (Integer.rotateLeft(acc, 25) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public int[] mixInts(int[] source) {
        // Mixes up to 32 ints one to one. A single state register carries across elements, while
        // r0 stays at the seed value.
        int r0 = seed;
        int state = 0x4744558 ^ Integer.reverseBytes(r0);
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = source[i];
            // state becomes its own triple less its arithmetic right shift by its own low five
            // bits.
            state -= (state >> (state & 0x1f)) - (state + state);
            int mixed = state - v;
            // mode is the low two bits of state ^ mixed. Mode 0 subtracts from mixed a masked copy
            // of itself plus seed * r0, mode 1 rewrites state, and modes 2 and 3 rebuild mixed
            // from state and r0.
            int mode = (state ^ mixed) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mixed = ((state | state) ^ state & 0x218) + ((state | r0) ^ state & 0x215);
                } else {
                    state = state + mixed ^ (mixed ^ r0);
                }
            } else {
                mixed -= ((mixed | mixed) ^ mixed & 0x28f) + seed * r0;
            }
            // Parsed as (rotateLeft(mixed + (seed ^ r0 ^ state * state), 2) - state) ^ r0; the
            // square wraps.
            out[i] = Integer.rotateLeft(mixed + (seed ^ r0 ^ state * state), 2) - state ^ r0;
        }
        return out;
    }

    public long combineGcd(int a, int b) {
        // Derives mix words from a, b and seed, then runs Euclid's algorithm on |a| and |b|, each
        // raised by a mixed low byte plus one. The gcd is XORed with the mix.
        int key = a ^ b ^ seed;
        int acc = Integer.reverse(key) ^ 0x47443f7;
        int mixed = key + Integer.rotateLeft(acc, seed & 0x1f);
        int doubled = mixed + (mixed ^ 0x47443f7);
        int offset = (0x47443f7 ^ Integer.reverse(seed)) + (doubled - acc);
        int rounds = 3;
        // Three passes (rounds 3, 2, 1). Each adjusts acc by one of two formulas, chosen by
        // comparing highestOneBit(doubled) ^ offset with the current acc.
        do {
            if ((Integer.highestOneBit(doubled) ^ offset) >= acc) {
                acc -= Integer.reverse(acc) ^ offset;
            } else {
                acc += seed + offset ^ (doubled ^ doubled);
            }
        } while (--rounds > 0);
        int folded = doubled + (Integer.rotateLeft(doubled, doubled & 0x1f) ^ acc - doubled);
        for (int round = 0; round < 4; round++) {
            folded += (acc | folded) ^ acc & 0x2f ^ folded + offset;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a byte from 0 to 255 makes both operands at least 1, so the modulo never divides by
        // zero.
        long af = Math.abs((long) a) + (folded & 0xff) + 1L;
        long bn = Math.abs((long) b) + (offset & 0xff) + 1L;
        // Example with a = 12, b = 18 and low bytes 3 and 5: af = 16 and bn = 24, then the pairs
        // become (24, 16), (16, 8), (8, 0), giving 8.
        while (bn != 0) {
            long tmp = af % bn;
            af = bn;
            bn = tmp;
        }
        // The gcd sits in the low bits; the int term is sign-extended, so a negative mix sets all
        // high 32 bits.
        return af ^ (folded ^ Integer.rotateLeft(offset, 21) ^ acc);
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // Places up to 32 values, each XORed with a running mask, into at most 11 buckets keyed 0
        // to 10. The TreeMap keeps keys ascending, and each bucket lists its entries in input
        // order. Null input gives an empty map.
        int p = seed;
        int bitCount = Integer.bitCount(p);
        int acc = 74728419;
        int q = bitCount ^ 0x47443e3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int sh = v & 0x1f;
            // Compares q shifted right unsigned by the value's low five bits with acc. The result
            // decides whether acc and q move or only p does.
            if (q >>> sh > acc) {
                acc = acc * q ^ Integer.rotateLeft(acc, p & 0x1f);
                q -= (seed + acc) * 65 ^ Integer.rotateRight(acc, sh);
            } else {
                p = acc >>> (p & 0x1f);
            }
            // Subtraction binds before &, so mode is (p - acc) & 3. Modes 2 and 3 XOR p with its
            // double, mode 1 XORs p with q >> sh, and mode 0 leaves p alone.
            int mode = p - acc & 3;
            if (mode != 0) {
                p ^= mode != 1 ? p + p : q >> sh;
            }
            // A zero value zeroes acc here, and that zero then flows into q and the bucket choice.
            acc *= v;
            q = Integer.rotateRight(p, sh) - acc * acc;
            int entry = v ^ q;
            // Expands to p = -(acc + entry), with wrapping.
            p -= p + acc + entry;
            // Clearing the sign bit makes the remainder non-negative, so bi is always between 0
            // and 10.
            int bi = ((Integer.rotateLeft(acc, 5) + q ^ p) & 0x7fffffff) % 11;
            List<Integer> bucket = out.get(bi);
            // A bucket is created on first use, so buckets that receive nothing are absent from
            // the map.
            if (bucket == null) { bucket = new ArrayList<>(); out.put(bi, bucket); }
            bucket.add(entry);
        }
        return out;
    }

    public double[] scaleDoubles(double[] source) {
        // Scales up to 32 doubles. Each is multiplied by a factor from 1 to 128 and divided by one
        // plus |acc|, where acc mixes the value's bits with seed. Null gives an empty array.
        int r0 = seed;
        int acc = Integer.reverseBytes(r0) ^ 0x4744537;
        double[] out = new double[source == null ? 0 : Math.min(source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 encoding. ^ binds last, so acc = (acc
            // + (acc - bits - rotateLeft(r0, 23))) ^ (r0 + r0).
            acc = acc + (acc - (int) Double.doubleToLongBits(source[i]) - Integer.rotateLeft(r0, 23)) ^ r0 + r0;
            for (int j = 0; j < 3; j++) {
            }
            // r0 equals seed only for the first element; from here on it is rebuilt from acc.
            r0 = ((seed | 0x4744537) ^ 0x112) + (acc + acc) * 329;
            // The masked term lies in 0 to 127, so the multiplier is 1 to 128, and the divisor is
            // at least 1. For example, masked 3 and acc -4 scale 2.0 by 4/5 to 1.6. NaN and
            // infinite inputs stay NaN or infinite.
            out[i] = source[i] * (((Integer.rotateLeft(74728759, 4) - acc ^ r0) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // Copies each entry into a new insertion-ordered map keyed by prefix + original key + a
        // hex mix of the key's hashCode and running registers. The value becomes its
        // String.valueOf form. Null input gives an empty map, and a null prefix acts as empty.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 74728766;
        int key = reverseBytes ^ 0x474453e;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is always called
            // on a real string.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // key shifts left by acc's low five bits and adds state squared. The registers chain,
            // so each suffix depends on every earlier entry in iteration order.
            key = (key << (acc & 0x1f)) + state * state;
            acc ^= (acc + key) * 533;
            int j = state + ((acc + acc) * 747 + key * key);
            state = j + (j * acc - (key + h) * 669);
            for (int n = 3; n >= 0; n--) {
                int q = state - (Integer.bitCount(h) ^ acc);
                state = q ^ (q ^ n ^ key - seed);
            }
            // Two entries whose mapped keys coincide collide, and put keeps the later value.
            String mapKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 23) + key ^ state);
            // A null value is stored as the text "null".
            out.put(mapKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int hashString(String input, int seedArg) {
        // Hashes the first 64 characters of input from the last of those back to the first, with
        // seedArg folded into the starting key. A null input hashes like an empty string and
        // returns the mix of the initial registers.
        int key = seedArg ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 74728580;
        int hash = reverseBytes ^ 0x4744484;
        String s = input == null ? "" : input;
        int bound = Math.min(s.length(), 64);
        for (int h = 0; h < bound; h++) {
            // Characters past index 63 never contribute. Within the window the walk is backwards;
            // for "abc" it reads c, b, a.
            char ch = s.charAt(bound - 1 - h);
            // acc ^ acc is zero, so this subtracts (seed ^ acc) + ch from hash.
            hash -= (seed ^ acc) + (acc ^ acc) + ch;
            // Parsed as key ^ (acc + hash).
            int mixed = key ^ acc + hash;
            for (int pass = 0; pass < 2; pass++) {
                // Two passes: while the rotated mixed exceeds 10 acc grows, otherwise mixed
                // absorbs hash squared. That change can alter the second pass's outcome.
                if (Integer.rotateLeft(mixed, mixed & 0x1f) > 10) {
                    acc += (hash ^ mixed) + mixed * mixed;
                } else {
                    mixed += hash * hash;
                }
            }
            int rounds = 2;
            // Runs with rounds 2 then 1. The reversal branch applies only when hash ^ rounds
            // exactly equals mixed.
            do {
                if ((hash ^ rounds) == mixed) {
                    hash = Integer.reverse(hash) ^ acc ^ (acc + mixed) * 63;
                } else {
                    hash += mixed + hash + (mixed - mixed);
                }
            } while (--rounds > 0);
            int current = seed;
            // Parsed as ((mixed | seed) ^ (mixed & 0x35f)) ^ acc.
            acc = (mixed | current) ^ mixed & 0x35f ^ acc;
            key = mixed - ((current | mixed) ^ mixed & 0x387);
        }
        // Folds all three registers with XOR after rotating acc left 28 bits.
        return Integer.rotateLeft(acc, 28) ^ key ^ hash;
    }

    public List<String> splitString(String input) {
        // Splits the first 64 characters into consecutive chunks. The register mix differs from
        // splitChunks, and this version cuts after a character when the low three bits of the mix
        // are zero. Null input gives an empty list.
        int state = seed;
        int reverse = Integer.reverse(state);
        int q = 74728776;
        int p = reverse ^ 0x4744548;
        String s = input == null ? "" : input;
        int bound = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = s.charAt(i);
            // Four passes (ki = 3 down to 0) compare p + ki with q. In each, q either grows by p
            // rotated by q's low five bits or loses (q + q) * 287.
            for (int ki = 3; ki >= 0; ki--) {
                if (p + ki <= q) {
                    q += Integer.rotateRight(p, q & 0x1f);
                } else {
                    q -= (q + q) * 287;
                }
            }
            // Parsed as p += bitCount(seed) ^ p.
            p += Integer.bitCount(seed) ^ p;
            // state takes in the current character and the carried p and q, so each cut point
            // depends on the whole prefix read so far.
            state = (state - (p + ch) * 349) * p + (q - seed);
            cur = cur.append(ch);
            // Appending first keeps every chunk non-empty, and concatenating the list reproduces
            // the scanned characters.
            if (((Integer.rotateLeft(q, 21) ^ state ^ p) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing chunk if any text remains after the last cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int[] mixArray(int[] source) {
        // Maps up to 32 ints one to one. r0 starts as seed and is rewritten from each element, so
        // later outputs depend on earlier inputs.
        int r0 = seed;
        int reverseBytes = Integer.reverseBytes(r0);
        int acc = 74728866;
        int key = reverseBytes ^ 0x47445a2;
        int[] out = new int[source == null ? 0 : Math.min(source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = source[i];
            // (key | key) ^ key & 0x2d0 equals key with bits 0x2d0 cleared. mixed adds that, plus
            // bitCount(acc) ^ key, to key.
            int mixed = key + ((Integer.bitCount(acc) ^ key) + ((key | key) ^ key & 0x2d0));
            // Four passes (j = 3 down to 0). Each either lowers mixed by a masked r0 term or
            // raises acc, depending on r0 shifted right unsigned by mixed's low five bits.
            for (int j = 3; j >= 0; j--) {
                if (r0 >>> (mixed & 0x1f) < mixed) {
                    mixed -= ((r0 | mixed) ^ r0 & 0xe0) + (acc - acc);
                } else {
                    acc += ((r0 | j) ^ r0 & 0x187) - (Integer.lowestOneBit(acc) ^ r0);
                }
            }
            // folded is where the element enters, through v ^ r0.
            int folded = r0 - ((v ^ r0) + r0 * r0);
            key = mixed - (Integer.bitCount(acc) ^ mixed);
            // Picks one of two ways of rebuilding r0 from folded and key; only the first also
            // advances acc.
            if ((Integer.reverseBytes(acc) ^ folded) >= acc) {
                r0 = folded + (key + key) * 807;
                acc += Integer.rotateRight(r0, r0 & 0x1f);
            } else {
                r0 = folded ^ ((folded | key) ^ folded & 0x29e) + (Integer.highestOneBit(key) ^ folded);
            }
            out[i] = Integer.rotateLeft(acc, 29) ^ r0 ^ key;
        }
        return out;
    }

    public int[] histogram(String input) {
        // Counts the first 64 characters into 15 pseudo-random bins, each character adding a
        // weight of 1 to 4. The returned array always has length 15 and is all zeros for null or
        // empty input.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 74729105;
        int key = reverse ^ 0x4744691;
        String s = input == null ? "" : input;
        int bound = Math.min(s.length(), 64);
        int[] h = new int[15];
        for (int i = 0; i < bound; i++) {
            char ch = s.charAt(i);
            state ^= Integer.reverseBytes(seed);
            // The char widens to int, so Integer.reverse moves its 16 bits into the high half of
            // the word.
            int mixed = acc - (key + key + (Integer.reverse(ch) ^ state));
            int sh = key & 0x1f;
            // Parsed as mixed - ((state + mixed) ^ (mixed << sh)).
            int folded = mixed - (state + mixed ^ mixed << sh);
            Integer.rotateRight(folded, sh);
            Integer.bitCount(key);
            for (int m = 0; m < 3; m++) {
                state = folded >> (folded & 0x1f);
            }
            int current = seed;
            int combined = folded + current - folded * state;
            // When the wrapped (state + seed) * 727 is below state, key also moves; otherwise only
            // acc changes.
            if ((state + current) * 727 < state) {
                key -= combined;
                acc = key - state + current * key ^ combined;
            } else {
                acc = combined + (combined >> (combined & 0x1f));
            }
            // Clearing the sign bit keeps the index between 0 and 14. The weight (key & 3) + 1 is
            // 1 to 4, so the bins sum to between the number of characters read and four times
            // that.
            h[((Integer.rotateLeft(acc, 24) - key ^ state) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return h;
    }

    public int hashWithSeed(String input, int seedArg) {
        // Hashes the first 64 characters, walked last to first, starting from seedArg ^ seed.
        // Three registers r0, r1 and r2 carry across characters.
        int r0 = seedArg ^ this.seed;
        int bitCount = Integer.bitCount(r0);
        int r2 = 74728428;
        int r1 = bitCount ^ 0x47443ec;
        String s = input == null ? "" : input;
        int end = Math.min(s.length(), 64);
        for (int i = 0; i < end; i++) {
            // comps holds four rotation sources per character: twice mixed, r2 * mixed, r2
            // combined with the character, and r1 ^ r2.
            int[] comps = new int[4];
            char ch = s.charAt(end - 1 - i);
            int mixed = r0 + r2 * r2;
            comps[0] = mixed + mixed;
            comps[1] = r2 * mixed;
            comps[2] = (r2 | ch) ^ r2 & 0xd6;
            comps[3] = r1 ^ r2;
            // Each slot rotates mixed right by that component's low five bits and subtracts mixed
            // ^ r2.
            for (int slot = 0; slot < 4; slot++) {
                mixed = Integer.rotateRight(mixed, comps[slot] & 0x1f) - (mixed ^ r2);
            }
            // Parsed as r2 -= (r2 - r2) ^ (r2 + r2). r2 - r2 is zero, so r2 becomes -r2 with
            // wrapping.
            r2 -= r2 - r2 ^ r2 + r2;
            int u = mixed + (mixed + r2);
            // Parsed as u + (u ^ 1 ^ (u >>> (r1 & 0x1f))).
            int v = u + (u ^ 1 ^ u >>> (r1 & 0x1f));
            // Parsed as r1 ^= (ch + r1) ^ ((v + r1) * 65).
            r1 ^= ch + r1 ^ (v + r1) * 65;
            r0 = v + ((r1 >>> (seed & 0x1f)) - (Integer.reverse(v) ^ r2));
        }
        return Integer.rotateLeft(r2, 20) ^ r0 ^ r1;
    }

    public int mixOne(int value) {
        // Mixes one int with seed in straight-line arithmetic plus a single switch, with no loops,
        // so the cost is constant.
        int a = seed ^ value;
        int reverse = Integer.reverse(a);
        int b = reverse ^ ((reverse ^ 0x474449f) + 74728607) * 917;
        // Expands to seed - b * a, with wrapping.
        int c = b - (b - seed + b * a);
        int d = 74728607 - (a * value + ((c | c) ^ c & 0x385));
        int e = a - (a * c ^ c + value);
        int g = c ^ ((e | value) ^ e & 0x293) - (value ^ c);
        int f = d + (d * d - (e << (d & 0x1f)));
        // The low two bits of the wrapped product f * e select the case.
        switch (f * e & 3) {
            case 0:  g -= (g | e) ^ g & 0x1d8; break;
            case 1:  f += (e + e) * 237; break;
            case 2:  g += g ^ f; break;
            case 3:  g += Integer.rotateRight(e, g & 0x1f); break;
            default: g ^= e;
        }
        // Parsed as e ^ (...) ^ (rotateLeft(f, 1) - g), since subtraction binds before XOR.
        return e ^ (seed ^ g ^ (Integer.reverseBytes(e) ^ e)) ^ Integer.rotateLeft(f, 1) - g;
    }

    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        // Buckets up to 32 values into keys 0 to 13, reading from the last capped element back to
        // the first. Each stored entry is v ^ q, using q as it stands after that value, and the
        // TreeMap keeps bucket keys sorted.
        int p = seed;
        int reverseBytes = Integer.reverseBytes(p);
        int acc = 74728644;
        int q = reverseBytes ^ 0x47444c4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int k = 0; k < len; k++) {
            // With more than 32 values only the first 32 are read, in reverse, so index 31 comes
            // first.
            int v = values[len - 1 - k];
            int current = seed;
            // Parsed as acc ^ ((acc ^ seed) + (acc - seed)) ^ (0 - p * seed), since p ^ p is zero.
            int e = acc ^ (acc ^ current) + (acc - current) ^ (p ^ p) - p * current;
            // mode is (e + p) & 3. Mode 0 folds p into e, mode 1 mixes the byte-reversed value
            // into q, and modes 2 and 3 fold seed into q.
            int mode = e + p & 3;
            if (mode != 0) {
                if (mode != 1) {
                    q ^= (current | q) ^ q & 0xcc;
                } else {
                    int swapped = Integer.reverseBytes(v) ^ p;
                    q = q + seed ^ swapped;
                }
            } else {
                e ^= p;
            }
            acc = e - (p ^ v);
            q -= (p + p) * 537;
            // Two passes, each recomputing q from m = p + acc; p and acc do not change inside the
            // loop.
            for (int hee = 0; hee < 2; hee++) {
                int m = p + acc;
                q = m - (m * p - (m << (seed & 0x1f)));
            }
            // A value of 1 zeroes p here, and a value of 0 leaves it unchanged.
            p -= p * v;
            // Masking off the sign bit keeps bi between 0 and 13.
            int bi = ((Integer.rotateLeft(acc, 12) ^ p ^ q) & 0x7fffffff) % 14;
            List<Integer> bucket = out.get(bi);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(bi, bucket); }
            bucket.add(v ^ q);
        }
        return out;
    }

    public int mixValue(int input) {
        // Mixes one int with seed in straight-line code. The while loop below runs once, since idx
        // drops from 1 to 0 on its first test.
        int key = seed ^ input;
        int k = Integer.reverseBytes(key) ^ 0x47443f3;
        int state = 0x47443f3 ^ k - input;
        int idx = 1;
        while (idx-- > 0) {
            // Both branches update key from state. The first runs only when the wrapped state -
            // key exceeds key.
            if (state - key > key) key -= state + key;
            else key += key + key - ((state | k) ^ state & 0x98);
        }
        int current = seed;
        int folded = key - (((key | current) ^ key & 0x2c8) + key * key);
        int offset = state - ((folded ^ k) - (folded + state) * 885);
        int shifted;
        // When the wrapped seed * folded exceeds 6, shifted keeps offset and folded absorbs its
        // highest bit. Otherwise shifted is folded shifted left by input's low five bits.
        if (current * folded > 6) {
            shifted = offset + (folded - folded);
            folded += Integer.highestOneBit(shifted) ^ folded;
        } else {
            shifted = folded << (input & 0x1f);
        }
        int sum = k + (shifted + shifted) * 29;
        // Parsed as (shifted >> (input & 0x1f)) ^ (seed + folded) ^ sum.
        int combined = shifted >> (input & 0x1f) ^ seed + folded ^ sum;
        // Parsed as folded ^ (rotateLeft(shifted, 11) + combined).
        return folded ^ Integer.rotateLeft(shifted, 11) + combined;
    }

    public byte[] mixBytesWithKey(byte[] buffer, int keyArg) {
        // Produces one byte per input byte for the first 32 bytes, from keyArg ^ seed and three
        // registers that carry across bytes. A null buffer gives an empty array.
        int p = keyArg ^ seed;
        int reverse = Integer.reverse(p);
        int hash = 74728558;
        int q = reverse ^ 0x474446e;
        byte[] out = new byte[buffer == null ? 0 : Math.min(buffer.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            byte t = buffer[idx];
            // q loses its own rotation by its low five bits on every byte, so it keeps evolving
            // even when input bytes repeat.
            q -= Integer.rotateRight(q, q & 0x1f);
            // t is a signed byte, so 0x80 to 0xFF enter as -128 to -1.
            p += hash - t;
            int current = seed;
            hash ^= ((hash | q) ^ hash & 0x119) + (q >> (current & 0x1f));
            // The low two bits of the wrapped (q + q) * 637 choose how p or hash is updated.
            int qm = (q + q) * 637 & 3;
            if (qm != 0) {
                if (qm != 1) {
                    p -= ((q | current) ^ q & 0x264) - ((q | hash) ^ q & 0x11c);
                } else {
                    hash = (t + p) * 615 - (p ^ current);
                }
            } else {
                p ^= hash - t ^ ((q | current) ^ q & 0x3c7);
            }
            // The cast keeps the low eight bits of rotateLeft(hash, 6) ^ p ^ q.
            out[idx] = (byte) (Integer.rotateLeft(hash, 6) ^ p ^ q);
        }
        return out;
    }

    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        // Builds an insertion-ordered copy keyed by prefix + original key + hex suffix. The suffix
        // comes only from registers that advance once per entry, not from the key's text, so it
        // depends on the entry's position in iteration order.
        int p = seed;
        int reverse = Integer.reverse(p);
        int acc = 74728997;
        int q = reverse ^ 0x4744625;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Captures q * acc and acc shifted by p's low five bits before p changes in the loop.
            int[] shifts = {q * acc, acc >>> (p & 0x1f)};
            for (int n = 0; n < 2; n++) {
                // Each pass subtracts acc shifted unsigned by the seed's low five bits, plus acc
                // shifted arithmetically by the matching captured word's low five bits.
                p -= (acc >>> (seed & 0x1f)) + (acc >> (0x1f & shifts[n]));
            }
            acc ^= acc - p - p * acc;
            q -= Integer.rotateRight(q, p & 0x1f);
            p += seed * acc;
            // Integer.toHexString prints the suffix unsigned in 1 to 8 lowercase digits. A
            // repeated mapped key overwrites the earlier entry.
            String mapKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 31) + q ^ p);
            out.put(mapKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] sortInts(int[] source, boolean descending) {
        // Mixes up to 32 ints, then returns them sorted in the requested order; a null source
        // gives an empty array.
        int r0 = seed;
        int reverseBytes = Integer.reverseBytes(r0);
        int acc = 74728314;
        int key = reverseBytes ^ 0x474437a;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = source[i];
            // The comparison is signed, so r0 folds in acc whenever key is at most 29, including
            // every negative key.
            if (key <= 29) {
                r0 ^= r0 - acc;
            }
            // The value enters the output only through key = acc - v.
            key = acc - v;
            acc -= r0 + r0;
            out[i] = Integer.rotateLeft(acc, 2) ^ r0 ^ key;
        }

        // simple insertion sort honoring order flag
        int p = 1;
        // Each pivot shifts larger predecessors (ascending) or smaller ones (descending) right by
        // one. Strict comparison leaves equal values in place. For {3, 1, 2} ascending the steps
        // give {1, 3, 2}, then {1, 2, 3}.
        while (p < out.length) {
            int pivot = out[p];
            int q = p - 1;
            while (q >= 0 && (descending ? out[q] < pivot : out[q] > pivot)) {
                out[q + 1] = out[q];
                q--;
            }
            // q + 1 is the slot just after the last element that stays before the pivot, or 0 if
            // every predecessor moved.
            out[q + 1] = pivot;
            p++;
        }
        return out;
    }

    public int mixPair(int a, int b) {
        // Mixes two ints with seed. a and b enter together through a ^ b, but a alone also sets a
        // shift distance, so swapping them can change the result.
        int p = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(p);
        int r = 74728257;
        int q = reverseBytes ^ 0x4744341;
        // The constant is shifted left by a's low five bits, so the distance stays within 0 to 31.
        int g = q + (q - p - (74728257 << (a & 0x1f)));
        int e = (74728257 + g) * 253 ^ Integer.rotateRight(g, p & 0x1f) ^ p;
        if (seed + g <= 74728257) {
            r = 149455746;
        } else {
            g += Integer.rotateLeft(g, 1) - 74728256;
        }
        int u = (e + g) * 471 + (g + g);
        // Parsed as r - ((g ^ (g & 0x6e)) - (r + e) * 511) - (rotateLeft(u, u & 0x1f) - (seed +
        // u)), since g | g equals g.
        int f = r - (((g | g) ^ g & 0x6e) - (r + e) * 511) - (Integer.rotateLeft(u, u & 0x1f) - (seed + u));
        // Four rounds alternately update e from f and f from e, each using the fixed u.
        for (int k = 0; k < 4; k++) {
            e ^= f - e - e * u;
            f ^= (u | f) ^ u & 0x36a ^ (Integer.reverse(u) ^ e);
        }
        // Parsed as e ^ (rotateLeft(f, 16) + u).
        return e ^ Integer.rotateLeft(f, 16) + u;
    }

    public long combinePairGcd(int a, int b) {
        // Builds mix words from a ^ b ^ seed, runs Euclid on |a| and |b| each raised by a mixed
        // byte plus one, and XORs the gcd with the mix.
        int p = a ^ b ^ seed;
        int bitCount = Integer.bitCount(p);
        int q = 74729067;
        int d = bitCount ^ 0x474466b;
        // u adds to p its own rotation by p's low five bits.
        int u = p + Integer.rotateLeft(p, p & 0x1f);
        for (int k4 = 0; k4 < 2; k4++) {
            d = u * u;
        }
        int g = u ^ 0x3c56b0b9;
        // The low two bits of 0x474466b ^ d choose whether d, g or q is reworked.
        switch ((0x474466b ^ d) & 3) {
            case 0:  d ^= Integer.rotateLeft(g, d & 0x1f) ^ 2147127458; break;
            case 1:  g -= (Integer.reverseBytes(74729067) ^ g) + (74729067 + g) * 959; break;
            case 2:  q = Integer.rotateLeft(g, g & 0x1f) ^ (Integer.reverseBytes(g) ^ d); break;
            case 3:  g ^= 74729067 - a + (74729067 + g); break;
            default: d ^= (74729067 + d) * 191 ^ (Integer.lowestOneBit(seed) ^ g);
        }
        int a1 = g ^ (Integer.reverseBytes(q) ^ d);
        int b1 = a1 ^ d;
        // Both operands are at least 1, so the loop ends. Long arithmetic keeps Math.abs positive
        // for Integer.MIN_VALUE.
        long af = Math.abs((long) a) + (a1 & 0xff) + 1L;
        long bn = Math.abs((long) b) + (b1 & 0xff) + 1L;
        while (bn != 0) {
            long tmp = af % bn;
            af = bn;
            bn = tmp;
        }
        // Parsed as af ^ (a1 ^ (rotateLeft(b1, 23) - d)), with the int term sign-extended to long.
        return af ^ (a1 ^ Integer.rotateLeft(b1, 23) - d);
    }

    public int mixSingle(int value) {
        // Mixes one int with seed in straight-line code plus a switch on k after its lowest set
        // bit is cleared.
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x474461a;
        // bitCount returns at most 32, so k differs from a only in its low six bits.
        int k = Integer.bitCount(74728986) ^ a;
        int c = b + (k + a) * 151 - (a ^ a);
        // lowestOneBit(k) ^ k clears k's lowest set bit. For example, k = 6 gives 4 (case 0), k =
        // 5 gives 4 (case 0), and k = 7 gives 6 (case 2).
        switch ((Integer.lowestOneBit(k) ^ k) & 3) {
            case 0:  a = (k + c) * 47 + (value ^ k); break;
            case 1:  a = (Integer.highestOneBit(a) ^ k) - (a & 0x3c ^ (a | k)); break;
            case 2:  c -= a ^ c; break;
            default: a = c - c;
        }
        // Parsed as (rotateLeft(k + (bitCount(seed) ^ k), 9) - c) ^ a.
        return Integer.rotateLeft(k + (Integer.bitCount(seed) ^ k), 9) - c ^ a;
    }

    public int indexOfMatch(int[] source, int needle) {
        // Computes a mixed word per position for up to 32 elements and returns the last position
        // whose word equals needle, or -1. needle also seeds r1, so the words depend on what is
        // sought.
        int reverse = Integer.reverse(seed ^ needle);
        int r0 = 74728999;
        int r1 = reverse ^ 0x4744627;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int idx = -1;
        for (int b = 0; b < len; b++) {
            // x mixes the element with r0, which carries the previous position's result.
            int x = (r0 + source[b]) * 527;
            int y = r1 << (seed & 0x1f) ^ (r1 + r1) * 607;
            // Three rounds grow x from r1 and subtract y * x from r1, so r1 changes inside the
            // loop.
            for (int round = 0; round < 3; round++) {
                x += r1 * r1 ^ (r1 + x) * 197;
                r1 -= y * x;
            }
            // ft is the low two bits of r1 squared and selects how z is formed from y, x and r1.
            int ft = r1 * r1 & 3;
            int z;
            if (ft != 0) {
                if (ft == 1) z = y + Integer.rotateLeft(x, y & 0x1f);
                else         z = y - ((seed | x) ^ x & 0x183);
            } else {
                z = y - (r1 + r1) * 639;
            }
            r0 = x ^ (z ^ r1);
            // There is no early exit: later matches overwrite idx, so the last match wins and
            // every position is processed.
            if ((z ^ Integer.rotateLeft(r0, 10) ^ r1) == needle) idx = b;
        }
        return idx;
    }

    public long gcdHash(int a, int b) {
        // Mixes a ^ b ^ seed through short loops, runs Euclid on |a| and |b| raised by mixed bytes
        // plus one, and XORs the gcd with the mix.
        int r0 = a ^ b ^ seed;
        int r1 = Integer.reverse(r0) ^ 0x47445ec;
        int cnt = 3;
        int current;
        // Three passes (cnt 3, 2, 1). current is left holding seed and is reused below.
        do {
            int j = r1 ^ (r1 - 74728940 ^ r0 >>> (r0 & 0x1f));
            current = seed;
            r1 = j + (r0 + current);
        } while (--cnt > 0);
        // Parsed as (r1 + (r0 - current - (r0 >>> 12))) ^ 0x445ec000.
        int m = r1 + (r0 - current - (r0 >>> 12)) ^ 0x445ec000;
        for (int nn = 0; nn < 3; nn++) {
            r0 ^= m << (r0 & 0x1f) ^ Integer.rotateLeft(74728940, m & 0x1f);
        }
        int r2 = 74728940 - (Integer.rotateLeft(m, 12) - r0 * r0);
        // (r0 & 0xff) + 1 is between 1 and 256, so af is never zero; the same holds for bn with
        // r2.
        long af = Math.abs((long) a) + (r0 & 0xff) + 1L;
        long bn = Math.abs((long) b) + (r2 & 0xff) + 1L;
        // Example: af 9 and bn 6 step to (6, 3), then (3, 0), giving 3.
        while (bn != 0) {
            long tmp = af % bn;
            af = bn;
            bn = tmp;
        }
        return af ^ (r0 ^ Integer.rotateLeft(r2, 4) - m);
    }

    public Map<String, Integer> countTrimmed(String[] source) {
        // Counts up to 32 strings under a key made of the trimmed string plus a hex suffix from 0
        // to 1f. The suffix comes from registers that advance per position. A null entry counts
        // under the empty string plus its suffix.
        int r0 = seed;
        int reverseBytes = Integer.reverseBytes(r0);
        int acc = 74728619;
        int r1 = reverseBytes ^ 0x47444ab;
        int len = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = source[i];
            if (w != null) {
                w.hashCode();
            }
            int current = seed;
            // r1 ^ (r1 ^ seed) equals seed, so k starts every element as seed.
            int k = r1 ^ (r1 ^ current);
            int sh = k & 0x1f;
            // Compares acc shifted right unsigned by k's low five bits with r0, signed, to choose
            // whether acc or k is remixed.
            if (acc >>> sh > r0) {
                int spread = acc ^ (acc >> (current & 0x1f)) + Integer.rotateRight(r0, sh);
                acc = spread + k ^ spread * spread;
            } else {
                k += (k | k) ^ k & 0x106 ^ k - r0;
            }
            acc -= k - r0;
            r1 = k ^ acc * acc + (Integer.reverseBytes(seed) ^ r0);
            // The & 0x1f keeps the suffix between 0 and 31, printed as one or two lowercase hex
            // digits. Distinct strings can meet under one key: "x" with suffix 11 and "x1" with
            // suffix 1 both give "x11".
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ r0 ^ r1) & 0x1f);
            Integer cur = out.get(key);
            // The first occurrence stores 1 and repeats add one. LinkedHashMap keeps first-seen
            // order.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public int[] mixSequence(int[] source) {
        // Maps up to 32 ints one to one through registers p, q and r that carry across elements.
        int p = seed;
        int reverseBytes = Integer.reverseBytes(p);
        int r = 74728736;
        int q = reverseBytes ^ 0x4744520;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = source[i];
            // Parsed as ((p ^ (r >> (q & 0x1f))) * q) ^ (r << (r & 0x1f)).
            p = (p ^ r >> (q & 0x1f)) * q ^ r << (r & 0x1f);
            // Four passes, each setting r to p + v and folding r and the pass number into p.
            for (int z = 0; z < 4; z++) {
                r = p + v;
                p ^= (r | z) ^ r & 0x31a ^ Integer.rotateLeft(q, p & 0x1f);
            }
            int u = q ^ r * p - p * p;
            r ^= (v + r) * 875 ^ (u ^ r);
            int t = r - u;
            // t ^ t is zero, so q takes the value u.
            q = u + (t ^ t);
            // Parsed as (rotateLeft(r, 23) - q) ^ p.
            out[i] = Integer.rotateLeft(r, 23) - q ^ p;
        }
        return out;
    }

    public long digestMatrix(int[][] grid) {
        // Digests up to 16 by 16 cells into a long, walking each row right to left within its
        // first 16 columns. Null rows are skipped.
        int p = seed;
        int reverseBytes = Integer.reverseBytes(p);
        int r1 = 74728427;
        int q = reverseBytes ^ 0x47443eb;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rowArr = grid[i];
            if (rowArr != null) {
                int cols = Math.min(rowArr.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j reads the capped row from its last column back to the first;
                    // columns past 16 never contribute.
                    int k = grid[i][cols - 1 - j];
                    // Three passes. A signed comparison of p - seed with q decides whether r1
                    // absorbs the cell or p is rebuilt from seed, r1 and q.
                    for (int z = 0; z < 3; z++) {
                        int current = seed;
                        if (p - current >= q) {
                            r1 += ((r1 | q) ^ r1 & 0x21c) + (p ^ k);
                        } else {
                            p = current + r1 + (r1 + q) * 689;
                        }
                    }
                    // Subtraction binds before &, so (p - q) & 3 selects one of four updates to p
                    // or r1.
                    switch (p - q & 3) {
                        case 0: p -= Integer.highestOneBit(seed) ^ r1 ^ q >> (p & 0x1f); break;
                        case 1: p = (q >>> (r1 & 0x1f)) - (p ^ r1); break;
                        case 2: p ^= (q >>> (r1 & 0x1f)) - (q - r1); break;
                        default: r1 ^= r1 ^ r1;
                    }
                    r1 = Integer.rotateRight(r1, p & 0x1f) ^ Integer.rotateLeft(q, q & 0x1f);
                    p -= Integer.rotateRight(q, r1 & 0x1f);
                    // The cell enters q directly here, as well as entering r1 in the loop above.
                    q ^= k + p;
                }
            }
        }
        // The high half is (rotateLeft(r1, 9) - q) ^ p and the low half is r1 unsigned.
        return (long) (Integer.rotateLeft(r1, 9) - q ^ p) << 32 ^ r1 & 0xffffffffL;
    }

    public int shiftMix(int value) {
        // Mixes one int with seed. The branch compares key >> 14 with the word derived from the
        // reversed key.
        int key = seed ^ value;
        int reverse = Integer.reverse(key);
        int shift = 74728526;
        int random = reverse ^ 0x474444e;
        if ((key >> 14) != random) key += (Integer.reverse(random) ^ key) - ((random | 0x474444e) ^ 0x4e);
        else shift = 74728526 - (key + key) * 723;
        // Parsed as shift + ((key >>> (value & 0x1f)) + (seed + key)).
        int sum = shift + ((key >>> (value & 0x1f)) + (seed + key));
        Integer.rotateRight(sum, key & 0x1f);
        // key - key is zero, so this returns key ^ rotateLeft(sum, 29).
        return key - key ^ (key ^ Integer.rotateLeft(sum, 29));
    }

    public int mixPairXor(int a, int b) {
        // Mixes two ints with seed. a also sets the arithmetic shift applied to the byte-reversed
        // key, so swapping a and b can change the result.
        int key = b ^ a ^ seed;
        // Parsed as (((0x474440f ^ reverseBytes(key)) >> (a & 0x1f)) ^ 0xfc7586d9) ^ a.
        int mixed = (0x474440f ^ Integer.reverseBytes(key)) >> (a & 0x1f) ^ 0xfc7586d9 ^ a;
        // Four rounds, each adding key shifted right arithmetically by mixed's low five bits.
        for (int i = 0; i < 4; i++) {
            mixed += key >> (mixed & 0x1f);
        }
        // Parsed as ((a + key) ^ key) ^ rotateLeft(key - a, 24) ^ mixed.
        return a + key ^ key ^ Integer.rotateLeft(key - a, 24) ^ mixed;
    }

    public int mixWithSalt(int value) {
        // Mixes one int with seed over three conditional rounds and then a final fold with its bit
        // reversal.
        int a = this.seed ^ value;
        int b = Integer.reverse(a) ^ 0x4744667;
        int loop = 3;
        do {
            // The test is re-evaluated each round as a changes, comparing the wrapped (seed + a) *
            // 35 with the constant.
            if ((seed + a) * 35 <= 74729063) {
                a ^= b + 74729063 + a * b;
            } else {
                a += (74729063 + b) * 519;
            }
        } while (--loop > 0);
        // b >> 7 is an arithmetic shift, so a negative b keeps its sign.
        int folded = a + ((b >> 7) + value * a);
        int reversed = Integer.reverse(folded) ^ 0x4744667;
        // Parsed as folded ^ (rotateLeft(74729063, 26) - reversed).
        return folded ^ Integer.rotateLeft(74729063, 26) - reversed;
    }

    public List<Long> expandLongs(int count) {
        // Returns min(64, max(0, count)) longs, so a negative count gives an empty list. key
        // starts from seed ^ count, so the same position differs between counts.
        int key = seed ^ count;
        int state = 0x4744651 ^ Integer.bitCount(key);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // k runs from n - 1 down to 0, so the first element uses the highest index.
            int k = n - 1 - i;
            int r = state + k;
            int product = key * r;
            int mixed = product ^ (state ^ r) - (product << (product & 0x1f));
            int carry;
            // Parsed as ((state | k) ^ (state & 0x299)) == r. Only an exact match takes the branch
            // that also adjusts r.
            if (((state | k) ^ state & 0x299) == r) {
                int current = seed;
                r -= (mixed | current) ^ mixed & 0x28c ^ mixed + r;
                carry = (mixed + current) * 111 - (state ^ r);
            } else {
                carry = mixed * state + (state - r);
            }
            int sum = r + (state - seed + (k ^ r));
            // key carries into the next element, chaining the outputs.
            key = carry + (carry + sum);
            // The low 32 bits are sum unsigned, the high 32 bits are (rotateLeft(sum, 25) - state)
            // ^ key, and the result is boxed as a Long.
            out.add(sum & 0xffffffffL ^ (long) (Integer.rotateLeft(sum, 25) - state ^ key) << 32);
        }
        return out;
    }

    public Map<String, Integer> countHashes(String[] source) {
        // Counts up to 32 strings under trimmed text plus a hex suffix from 0 to 1f. Here the
        // suffix mixes each string's hashCode (0 for null) with registers carried from earlier
        // strings.
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x47445de;
        int len = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String w = source[i];

            int k = w == null ? 0 : w.hashCode();
            // Parsed as p ^ (((seed | p) ^ (p & 0x117)) - q * k).
            int mixed = p ^ ((seed | p) ^ p & 0x117) - q * k;

            // Four passes, each spreading mixed with q and then subtracting q rotated by the
            // spread's low five bits.
            for (int m = 0; m < 4; m++) {
                int spread = mixed ^ (q + mixed) * 893 + (mixed >> (seed & 0x1f));
                mixed = spread - Integer.rotateLeft(q, spread & 0x1f);
            }

            // Parsed as q += (0x47445de | k) ^ 0x118.
            q += (0x47445de | k) ^ 0x118;
            p = mixed - (mixed >> (k & 0x1f));

            // The hashCode comes from the untrimmed string, so " a" and "a" share a key only when
            // their suffixes happen to match.
            String key = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(74728926, 27) + q ^ p) & 0x1f);
            Integer cur = out.get(key);
            // Counts start at 1, and LinkedHashMap keeps first-seen key order.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public List<Long> generateLongs(int count) {
        // Generates min(64, max(0, count)) longs from the fixed a = seed ^ count and a register cc
        // that carries across iterations.
        int a = seed ^ count;
        Integer.reverse(a);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int cc = 74728632;
        for (int idx = 0; idx < n; idx++) {
            int j = 2;
            // Two passes (j = 2, then 1). Each either XORs a shifted a into cc or resets cc to a
            // rotated by its own low five bits.
            do {
                if ((Integer.reverse(j) ^ cc) >= 31) {
                    cc ^= a >>> (cc & 0x1f);
                } else {
                    cc = Integer.rotateLeft(a, a & 0x1f);
                }
            } while (--j > 0);
            int v = (cc + a) * 319;
            int spread = v + (seed + v - (a >>> (v & 0x1f)));
            // cc is squared each element, with wrapping.
            cc *= cc;
            // The high 32 bits are a ^ (rotateLeft(cc, 9) + (spread ^ cc)) and the low 32 bits are
            // cc unsigned.
            out.add((long) (a ^ Integer.rotateLeft(cc, 9) + (spread ^ cc)) << 32 ^ cc & 0xffffffffL);
        }
        return out;
    }

    public long digestGrid(int[][] grid) {
        // Digests up to 16 by 16 cells into a long, reading each row right to left; null rows are
        // skipped by continue.
        int r0 = seed;
        int bitCount = Integer.bitCount(r0);
        int r1 = 74728697;
        int q = bitCount ^ 0x47444f9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rowArr = grid[i];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int j = 0; j < cols; j++) {
                int c = grid[i][cols - 1 - j];
                for (int chain = 0; chain < 3; chain++) {
                    // Three chain passes fold r1 and r0 into q. r1 += r0 - r1 sets r1 to r0.
                    q ^= ((r1 | q) ^ r1 & 0x36a) + q * r0;
                    r1 += r0 - r1;
                }
                r0 -= ((r0 | c) ^ r0 & 0x2a5) + r1 * r0;
                // The low two bits of q, rotated by the cell's low five bits, select the update.
                switch (3 & Integer.rotateLeft(q, c & 0x1f)) {
                    case 0:  r0 ^= seed; break;
                    case 1:  q = r1 >> (r1 & 0x1f); break;
                    case 2:  q = ((q | r0) ^ r0 & 0x157) + (r1 + r0); break;
                    default: q -= r0 * r1;
                }
                // Parsed as q ^ (r1 + c).
                int q2 = q ^ r1 + c;
                // A zero cell zeroes r1 here.
                r1 = q2 * c;
                q = q2 + ((q2 | r1) ^ q2 & 0xcf);
            }
        }
        // The high half is (rotateLeft(r1, 5) + q) ^ r0 and the low half is r1 unsigned.
        return (long) (Integer.rotateLeft(r1, 5) + q ^ r0) << 32 ^ r1 & 0xffffffffL;
    }

    public int hashReversed(String input, int seedArg) {
        // Hashes the first 64 characters, read from the last back to the first, starting from
        // seedArg ^ seed. A null input hashes like an empty string.
        int key = seedArg ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 74728643;
        int hash = bitCount ^ 0x47444c3;
        String s = input == null ? "" : input;
        int bound = Math.min(s.length(), 64);
        for (int i = 0; i < bound; i++) {
            char ch = s.charAt(bound - 1 - i);
            int sh = hash & 0x1f;
            int mixed = key + Integer.rotateLeft(hash, sh);
            int accShift = acc & 0x1f;
            // Shifts hash right unsigned by acc's low five bits and compares the result, signed,
            // with mixed.
            if (hash >>> accShift > mixed) {
                // Parsed as ((mixed - (reverseBytes(acc) ^ hash)) >>> accShift) ^ ((acc & 0x1d8) ^
                // (acc | hash)).
                mixed = mixed - (Integer.reverseBytes(acc) ^ hash) >>> accShift ^ (acc & 0x1d8 ^ (acc | hash));
            } else {
                Integer.rotateLeft(hash, sh);
                Integer.rotateRight(acc, sh);
            }
            Integer.bitCount(hash);
            int doubled = hash + hash;
            // doubled * 539 + doubled equals doubled * 540, that is hash * 1080 with wrapping,
            // added to mixed.
            int folded = mixed + (doubled * 539 + doubled);
            int rounds = 4;
            // Four passes (rounds 4 down to 1). Each sets acc from hash and the character and adds
            // to folded.
            do {
                acc = (hash | ch) ^ hash & 0xbf;
                folded += ((hash | rounds) ^ hash & 0xf8) - (hash + acc) * 321;
            } while (--rounds > 0);
            // key carries to the next character.
            key = folded - (seed + folded) * 833;
        }
        // Parsed as (rotateLeft(acc, 27) - hash) ^ key.
        return Integer.rotateLeft(acc, 27) - hash ^ key;
    }

    public long foldMatrix(int[][] grid) {
        // Digests up to 16 by 16 cells, rows read left to right, into a long; null rows are
        // skipped.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 74728234;
        int key = reverse ^ 0x474432a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rowArr = grid[i];
            if (rowArr != null) {
                int cols = Math.min(rowArr.length, 16);
                for (int j = 0; j < cols; j++) {
                    int k = grid[i][j];
                    int mixed = key - (seed ^ acc);
                    // state ^ acc differs from acc exactly when state is non-zero, so the first
                    // branch runs for any non-zero state.
                    if ((state ^ acc) != acc) {
                        mixed = state - acc;
                        acc -= acc ^ mixed;
                    } else {
                        state -= (k | mixed) ^ mixed & 0xd4;
                    }
                    // Parsed as ((mixed + acc) * 269) & 3. Modes 0 and 1 each have their own
                    // formula, and modes 2 and 3 share the reversal one.
                    int mode = (mixed + acc) * 269 & 3;
                    int result;
                    if (mode != 0) {
                        if (mode != 1) {
                            result = mixed + (Integer.reverse(state) ^ mixed);
                        } else {
                            result = mixed & 0x136 ^ (mixed | acc);
                        }
                    } else {
                        result = mixed - (mixed + state ^ mixed * state);
                    }
                    // Parsed as result + ((result | acc) ^ (result & 0x65)).
                    key = result + ((result | acc) ^ result & 0x65);
                    // state steps by seed and a multiply on every cell.
                    state = (state + seed) * 339;
                }
            }
        }
        // The high half is (rotateLeft(acc, 20) - key) ^ state and the low half is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 20) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int[] scrambleAndSort(int[] source, boolean descending) {
        // Mixes up to 32 ints, then insertion-sorts the mixed values in the requested order.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 74728295;
        int key = reverseBytes ^ 0x4744367;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = source[i];
            acc -= Integer.rotateRight(key, seed & 0x1f);
            // key - (key + key) is -key.
            int mixed = key - (key + key);
            int spread = state - (seed * mixed + ((mixed | v) ^ mixed & 0x3b));
            // remaining starts at 0 and the loop stops once it drops below 0, so the body runs
            // once with a shift of zero.
            for (int remaining = 0; remaining >= 0; remaining--) {
                mixed = (mixed >> (spread & 0x1f)) + ((seed | acc) ^ acc & 0x39d) + (spread << (remaining & 0x1f));
            }
            Integer.rotateRight(acc, mixed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // The four rounds add the same term, so acc grows by four times it, with wrapping.
                acc += (mixed + mixed) * 119 ^ seed * spread;
            }
            // The value enters key through (v + acc) * 439.
            key = mixed - ((v + acc) * 439 + (spread + acc) * 939);
            state = spread ^ key * acc + (Integer.reverse(spread) ^ acc);
            out[i] = Integer.rotateLeft(acc, 1) ^ state ^ key;
        }

        // insertion sort honoring order flag
        int p = 1;
        // Strict comparisons leave equal values in their original order, as in sortInts.
        while (p < out.length) {
            int pivot = out[p];
            int q = p - 1;
            while (q >= 0 && (descending ? out[q] < pivot : out[q] > pivot)) {
                out[q + 1] = out[q];
                q--;
            }
            out[q + 1] = pivot;
            p++;
        }
        return out;
    }

    public Map<String, Integer> tallyTrimmed(String[] source) {
        // Counts up to 32 strings under trimmed text plus a hex suffix from 0 to 1f. The suffix is
        // mixed from the untrimmed hashCode (0 for null) and a state carried between strings.
        int state = seed;
        Integer.bitCount(state);
        int len = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = source[i];
            // Parsed as hashCode ^ 0x4744347 ^ (state * state).
            int hash = (w == null ? 0 : w.hashCode()) ^ 0x4744347 ^ state * state;
            Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // state is rebuilt from hash alone: ((hash | 0x4744347) ^ (hash & 0x222)) + 2 *
                // hash.
                state = ((hash | 0x4744347) ^ hash & 0x222) + (hash + hash);
            }
            // Subtracts state shifted right arithmetically by 7; for example 256 becomes 254.
            state -= state >> 7;
            int rotated = Integer.rotateLeft(hash, state & 0x1f);
            String key = (w == null ? "" : w.trim())
                    + Integer.toHexString((rotated ^ (Integer.rotateLeft(74728263, 7) ^ state)) & 0x1f);
            Integer cur = out.get(key);
            // The first occurrence stores 1 and repeats add one.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public double[] scaleValues(double[] source) {
        // Scales up to 32 doubles, each by a factor from 1 to 128 over one plus |key|. The
        // registers mix each value's low 32 encoding bits and carry across elements.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 74728744;
        int key = reverse ^ 0x4744528;
        double[] out = new double[source == null ? 0 : Math.min(source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(source[i]);
            // Parsed as state ^= reverse(bits) ^ state ^ ((acc + state) * 553). The two state
            // terms cancel, leaving reverse(bits) ^ ((acc + old state) * 553).
            state ^= Integer.reverse(bits) ^ state ^ (acc + state) * 553;
            acc = (acc ^ Integer.bitCount(bits)) + ((key ^ ((key | key) ^ key & 0x2a6)) + state);
            int spread = (state + state) * 505 ^ Integer.rotateRight(state, seed & 0x1f);
            int rotated;
            // A signed comparison of state, rotated by the seed's low five bits, with spread
            // chooses how rotated is formed.
            if (Integer.rotateRight(state, seed & 0x1f) > spread) {
                state += state - bits;
                rotated = Integer.rotateRight(state, state & 0x1f);
            } else {
                int mixed = Integer.bitCount(seed) ^ state;
                rotated = spread >> (seed & 0x1f) ^ mixed;
            }
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1. Each either shifts rotated into state or reworks
            // rotated.
            do {
                if (((state | rounds) ^ state & 0x1fd) >= state) {
                    state += rotated << (acc & 0x1f);
                } else {
                    rotated += acc - rotated - (Integer.reverse(state) ^ rotated);
                }
            } while (--rounds > 0);
            // rotated ^ (lowestOneBit(acc) ^ rotated) equals lowestOneBit(acc), so key is 0 or a
            // power of two.
            key = rotated ^ (Integer.lowestOneBit(acc) ^ rotated);
            // Because key is 0 or a power of two, the divisor is 1, 2, 3, 5, 9 and so on, up to
            // 2^31 + 1. The masked multiplier is 1 to 128.
            out[i] = source[i] * (((Integer.rotateLeft(acc, 24) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        // Buckets up to 32 values into keys 0 to 12, reading values last to first. This
        // LinkedHashMap lists buckets in first-use order rather than sorted, and each entry is v ^
        // key after key updates.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 74728665;
        int key = reverse ^ 0x47444d9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int k = 0; k < len; k++) {
            int v = values[len - 1 - k];
            for (int round = 0; round < 2; round++) {
                acc = key ^ state;
            }
            // The value enters acc via (key + v) * 29.
            acc += (key + v) * 29;
            int rounds = 3;
            do {
                state = state - (acc + v) * 13 ^ Integer.rotateLeft(acc, key & 0x1f);
            } while (--rounds > 0);
            // Parsed as state ^= (state + key) ^ (state ^ key), so the new state is (state + key)
            // ^ key.
            state ^= state + key ^ (state ^ key);
            key -= (acc >> (acc & 0x1f)) + acc * acc;
            // The sign-bit mask keeps bi between 0 and 12.
            int bi = ((Integer.rotateLeft(acc, 9) ^ state ^ key) & 0x7fffffff) % 13;
            List<Integer> bucket = out.get(bi);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(bi, bucket); }
            bucket.add(v ^ key);
        }
        return out;
    }

    public int mixPairRounds(int a, int b) {
        // Mixes a and b with seed. a also fixes a rotation distance, so the pair is not symmetric.
        int key = b ^ a ^ seed;
        int mixed = Integer.reverseBytes(key) ^ 0x47446ce;
        int spread = 0x47446ce ^ (74729166 + mixed) * 217 - Integer.rotateRight(mixed, 14);
        int result = key - ((mixed + key) * 981 + (mixed + mixed));
        int offset = mixed - (seed + result);
        // Four passes (remaining 3 down to 0). Each lowers result by rotations of offset and
        // spread, and lowers offset with remaining folded in.
        for (int remaining = 3; remaining >= 0; remaining--) {
            result -= Integer.rotateLeft(offset, spread & 0x1f) + Integer.rotateRight(spread, a & 0x1f);
            offset -= (Integer.lowestOneBit(offset) ^ spread) + ((spread | remaining) ^ spread & 0x1b6);
        }
        int folded = Integer.rotateRight(spread, a & 0x1f) ^ offset;
        int rounds = 4;
        // Four passes (rounds 4 down to 1), with spread falling by 2 * folded each time.
        do {
            spread -= folded + folded;
            result ^= ((seed | folded) ^ folded & 0xdc) + (result >> (folded & 0x1f));
        } while (--rounds > 0);
        // Parsed as result ^ (rotateLeft(spread, 19) + folded).
        return result ^ Integer.rotateLeft(spread, 19) + folded;
    }

    public int indexOfScrambled(int[] source, int needle) {
        // Computes a word per position from each of up to 32 elements and registers seeded by seed
        // ^ needle. Returns the last position whose word equals needle, or -1.
        int key = seed ^ needle;
        Integer.reverse(key);
        int len = source == null ? 0 : Math.min(source.length, 32);
        int acc = 74729080;
        int idx = -1;
        for (int b = 0; b < len; b++) {
            int v = source[b];
            // acc XORs with its own rotation by its low five bits on every element, independent of
            // the data.
            acc ^= Integer.rotateRight(acc, acc & 0x1f);
            int mixed = (v + key) * 431 - (acc + acc) * 469;
            int current = seed;
            key ^= (current + key) * 741 ^ (acc + current) * 767;
            int spread = mixed - Integer.rotateRight(acc, key & 0x1f);
            int result;
            // Compares spread shifted arithmetically by the seed's low five bits with key. Only
            // the first branch feeds result back into key.
            if (spread >> (seed & 0x1f) <= key) {
                result = spread ^ Integer.reverseBytes(spread) ^ (key + key) * 13;
                key ^= result + acc;
            } else {
                result = spread + (key << (spread & 0x1f));
            }
            int folded = result + ((acc | result) ^ acc & 0x1f);
            // Parsed as (key ^ (rotateLeft(acc, 11) + folded)) == needle. Later matches overwrite
            // idx.
            if ((key ^ Integer.rotateLeft(acc, 11) + folded) == needle) idx = b;
        }
        return idx;
    }

    public Map<Integer, List<Integer>> groupByRotation(int[] values) {
        // Buckets up to 32 values, read last to first, into sorted keys 0 to 13. Each entry is v ^
        // key.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 74729057;
        int key = reverse ^ 0x4744661;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int k = 0; k < len; k++) {
            int v = values[len - 1 - k];
            // mode is (acc + state) & 3. Mode 0 adds seed ^ acc to state, mode 1 leaves key as is
            // since key ^ key is zero, and modes 2 and 3 XOR key with acc rotated by key's low
            // five bits.
            int mode = acc + state & 3;
            if (mode != 0) {
                key ^= mode != 1 ? Integer.rotateLeft(acc, key & 0x1f) : key ^ key;
            } else {
                state += seed ^ acc;
            }
            // acc rotates right by its own low five bits, so 0 stays 0.
            acc = Integer.rotateRight(acc, acc & 0x1f);
            // The value enters through (state + v) * 31.
            state = (state + v) * 31 + (Integer.lowestOneBit(key) ^ key) + (seed + key - ((acc | acc) ^ acc & 0x289));
            // Parsed as ((rotateLeft(acc, 2) + key) ^ state) & 0x7fffffff, then % 14, which gives
            // 0 to 13.
            int bi = ((Integer.rotateLeft(acc, 2) + key ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = out.get(bi);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(bi, bucket); }
            bucket.add(v ^ key);
        }
        return out;
    }

    public int[] shuffleAndSort(int[] source, boolean descending) {
        // Mixes up to 32 ints and then insertion-sorts them in the requested order.
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x47445e7;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = source[i];
            // Parsed as acc - (acc * 74728935 - (74728935 - seed)).
            int mixed = acc - (acc * 74728935 - (74728935 - seed));
            // The value's low five bits set the rotation distance of mixed.
            state ^= Integer.rotateLeft(mixed, v & 0x1f);
            acc = mixed - (state + 74728935);
            // Four passes (remaining 3 down to 0). A signed comparison of acc ^ 0x47445e7 with
            // remaining picks the update.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((acc ^ 0x47445e7) >= remaining) {
                    // Parsed as state -= (state - acc) ^ (state - v).
                    state -= state - acc ^ state - v;
                } else {
                    acc += acc - 74728935 + seed * acc;
                }
            }
            // Parsed as (rotateLeft(74728935, 18) - acc) ^ state.
            out[i] = Integer.rotateLeft(74728935, 18) - acc ^ state;
        }

        // insertion sort honoring order flag
        int p = 1;
        // For {2, 2, 1} descending nothing moves, because the comparisons are strict.
        while (p < out.length) {
            int pivot = out[p];
            int q = p - 1;
            while (q >= 0 && (descending ? out[q] < pivot : out[q] > pivot)) {
                out[q + 1] = out[q];
                q--;
            }
            out[q + 1] = pivot;
            p++;
        }
        return out;
    }

    public int indexOfFolded(int[] source, int needle) {
        // Computes a word per position for up to 32 positions from registers seeded by seed ^
        // needle. Returns the last index whose word equals needle, or -1.
        int key = seed ^ needle;
        int reverse = Integer.reverse(key);
        int acc = 74728518;
        int mix = reverse ^ 0x4744446;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int idx = -1;
        for (int b = 0; b < len; b++) {
            int v = source[b];
            // Parsed as key ^ (mix >>> (key & 0x1f)).
            int mixed = key ^ mix >>> (key & 0x1f);
            mix -= mix - mix;
            key = mixed ^ acc >>> (mixed & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc = key ^ key;
            }
            // There is no early exit: later matches overwrite idx.
            if ((Integer.rotateLeft(acc, 14) ^ key ^ mix) == needle) idx = b;
        }
        return idx;
    }
}
