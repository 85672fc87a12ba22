/*
 * Turns ints, longs, doubles, bytes, strings, int grids and string maps into hashes, masked
 * copies, bucket tallies or split pieces. Each result comes from a loop of wrapping 32-bit
 * arithmetic, rotations and XORs started from the public seed field. No method writes a field, so
 * a given input gives the same result until seed is reassigned, and calls can be made in any
 * order. A null input counts as empty, and work is capped: one-dimensional arrays at 32 elements,
 * strings at 64 characters, grids at 16 by 16 and counts at 0 to 64. Bucket indexes clear the sign
 * bit before taking a remainder, and string hashes emit characters 32 through 95.
 */
package app.hash19;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash108.IntHasher;

/**
 * Deterministic mixing helpers whose results all depend on {@link #seed}.
 */
public final class MixHasher {

    /**
     * Every method reads this field again on each call, and it is public and non-final, so
     * assigning it changes the output of every later call. With the initial value 501219, seed &
     * 0x1f (the rotate or shift distance used throughout) is 3, since 501219 = 32 × 15663 + 3.
     */
    public int seed = 501219;
    /**
     * Set to 766012558 by the no-argument constructor; being final, it cannot change afterwards.
     */
    public final long baseKey;

    public MixHasher() {
        baseKey = 766012558L;
    }

    /**
     * Groups up to the first 32 values into buckets keyed 0 to 3. A LinkedHashMap keeps keys in
     * the order each bucket is first hit, and only buckets that receive an element exist, so a
     * null or empty array yields an empty map. Each stored entry is the input XORed with that
     * round's tmp, not the input itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 766012591;
        int tmp = reversed ^ 0x2da86caf;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc ^= tmp - acc;
            int mixed = state - Integer.rotateLeft(state, seed & 0x1f);
            // highestOneBit(acc) ^ tmp masked to 0..3 picks one of four updates; the default case
            // covers 3.
            int which = (Integer.highestOneBit(acc) ^ tmp) & 3;
            switch (which) {
                case 0:
                    tmp = mixed ^ acc;
                    break;
                case 1:
                    tmp = tmp - seed + ((mixed | mixed) ^ mixed & 0x1fb);
                    break;
                case 2:
                    tmp ^= Integer.rotateRight(acc, tmp & 0x1f);
                    break;
                default:
                    // Only this path changes mixed after it is computed, and the new value then
                    // feeds the state update below.
                    mixed = acc >>> (tmp & 0x1f);
                    break;
            }
            tmp ^= (seed | acc) ^ acc & 0x24f;
            state = mixed + (mixed ^ tmp);
            // Subtraction binds before XOR, and clearing the sign bit keeps the remainder in 0..3.
            // For example, an expression value of -5 becomes 2147483643, and 2147483643 % 4 is 3.
            int b = ((Integer.rotateLeft(acc, 19) - tmp ^ state) & 0x7fffffff) % 4;
            List<Integer> col = map.get(b);
            if (col == null) {
                col = new ArrayList<>();
                map.put(b, col);
            }
            col.add(v ^ tmp);
        }
        return map;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. count also
     * enters the starting state through mult, so a shorter request need not be a prefix of a
     * longer one.
     */
    public List<Long> generateLongs(int count) {
        int mult = seed ^ count;
        int acc = 0x2da87040 ^ Integer.bitCount(mult);

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Counts down to zero: with limit 3 it is 2, 1 and then 0. Below it is masked to a
            // shift of 0..31, so a remaining value of 40 shifts by 8.
            int remaining = limit - 1 - i;
            int square = acc * acc;
            // acc is reset to zero every round, while square above has already captured the
            // previous round's acc.
            acc = mult - mult;
            for (int loop = 0; loop < 3; loop++) {
                if (acc >> (seed & 0x1f) >= acc) {
                    mult = square ^ acc ^ seed + acc;
                } else {
                    acc = (acc ^ Integer.highestOneBit(seed)) + (Integer.lowestOneBit(mult) ^ mult);
                }
            }
            int value = square + (mult - seed);
            mult = value << (remaining & 0x1f);
            // The cast to long happens before the shift, so the mixed int fills the high 32 bits.
            // & binds before ^, so the low 32 bits are value's bits without sign extension.
            long code = (long) (Integer.rotateLeft(value, 23) ^ mult ^ acc) << 32 ^ value & 0xffffffffL;
            out.add(code);
        }
        return out;
    }

    /**
     * Returns one character for each of the first 64 input characters, so the output length is
     * min(length, 64) and null gives the empty string. Each character feeds state and z, so a
     * change at one position can alter that position and every later one.
     */
    public String hashToString(String seedText) {
        int state = seed;
        int z = Integer.bitCount(state) ^ 0x2da86f36;
        String source = (seedText == null) ? "" : seedText;
        int limit = Math.min(source.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = source.charAt(i);
            int y = state - (((state | z) ^ state & 0x180) + (766013238 + c));
            int rounds = 3;
            // The body runs three times, with rounds at 3, 2 and 1, before the test reaches zero.
            do {
                z += z * c ^ z >>> (z & 0x1f);
                y ^= (Integer.reverse(766013238) ^ y) - (z + y) * 487;
            } while (--rounds > 0);
            int q = z ^ (y << (seed & 0x1f)) - Integer.rotateLeft(766013238, seed & 0x1f);
            state = y + (766013238 >>> (seed & 0x1f));
            z = q ^ q + c + ((c | state) ^ state & 0x1b3);
            // Masking with 0x3f gives 0..63, and adding 32 maps that to characters 32 (space)
            // through 95 (underscore), all printable ASCII.
            char ch = (char) (((Integer.rotateLeft(766013238, 16) + z ^ state) & 0x3f) + 32);
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Computes a per-element hash from the running diff/acc state and the element. Returns the
     * index of the last position whose hash equals key, or -1 if none does or if the array is null
     * or empty. Because the state carries over, the hash at a position depends on all earlier
     * elements, not just the value there.
     */
    public int indexOfMatch(int[] values, int key) {
        int diff = seed ^ key;
        Integer.bitCount(diff);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;
        int acc = 766013160;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int high = Integer.highestOneBit(acc) ^ acc;
            diff = (diff ^ (acc + acc) * 381 - (acc - diff)) - (high + value);
            acc ^= (high >>> (seed & 0x1f)) - (seed + high);
            int rep = 2;
            // Two passes, with rep at 2 and then 1. The test uses high + rep, so the branch can
            // differ between the passes.
            do {
                if ((high + rep) * 365 > 2) {
                    high += (diff | acc) ^ diff & 0x314;
                } else {
                    acc += Integer.rotateLeft(acc, diff & 0x1f);
                }
            } while (--rep > 0);
            // out is overwritten on every hit, so a later match wins over an earlier one.
            if ((diff ^ Integer.rotateLeft(acc, 17) - (value * acc + ((diff | acc) ^ diff & 0x25f))) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and cuts a piece whenever bit 1 of a
     * running hash is zero. Joining the returned pieces therefore gives those characters reversed:
     * for "abc" the pieces concatenate to "cba". Null or empty input returns an empty array, and
     * no piece is ever empty.
     */
    public String[] splitByHash(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mult = 766012817;
        int acc = bits ^ 0x2da86d91;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            state -= (Integer.bitCount(acc) ^ state) - (state + c) * 737;

            // mult and acc don't change inside this loop, so both passes take the same branch.
            for (int j = 0; j < 2; j++) {
                if ((mult ^ acc) >= 28) {
                    state = (seed + acc) * 125 + (acc + mult);
                } else {
                    state = acc + acc;
                }
            }

            acc = acc + ((acc + mult) * 775 ^ acc * mult) + (mult ^ c);
            // mult is doubled and multiplied by 123 for each character, wrapping in 32 bits.
            mult = (mult + mult) * 123;

            sb = sb.append(c);

            // The cut is decided after c is appended, so the current character ends its piece.
            if (((Integer.rotateLeft(mult, 15) - acc ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished tail; the length check keeps empty strings out of the result.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 64 characters over three counters. Each character adds a weight of 1 to 4,
     * which is (mult & 3) + 1, to one counter, so the counters sum to between limit and 4 × limit.
     * Null or empty input gives {0, 0, 0}.
     */
    public int[] countBucketsOfChars(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 766012846;
        int mult = reversed ^ 0x2da86dae;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int first = acc + (mult << (state & 0x1f));
            int second = first + (state ^ first ^ first - state);
            int filler = second - (Integer.lowestOneBit(mult) ^ mult ^ mult + second);

            // bitCount(state) ^ mult masked to 0..3 selects one of four updates; the final else
            // handles 3.
            int branch = (Integer.bitCount(state) ^ mult) & 3;
            if (branch == 0) {
                mult = filler + state + (Integer.lowestOneBit(mult) ^ filler);
            } else if (branch == 1) {
                state += mult ^ state;
            } else if (branch == 2) {
                state -= state << (mult & 0x1f);
            } else {
                filler = Integer.rotateRight(filler, mult & 0x1f) - (state - state);
            }

            int mixed = state ^ ((seed | filler) ^ filler & 0x272);
            state = mixed - ((mult + mult) * 501 - ((mixed | mixed) ^ mixed & 0x270));

            // & binds before ^, so this compares (filler | ch) ^ (filler & 0x3c3) with the
            // character code to choose how acc is rebuilt.
            if (((filler | ch) ^ filler & 0x3c3) > ch) {
                int shift = ch & 0x1f;
                state -= (filler + filler) * 255 - (mult >> shift);
                acc = filler + (Integer.rotateLeft(state, shift) ^ ((mult | filler) ^ mult & 0x39e));
            } else {
                acc = filler + ((state << (filler & 0x1f)) - (ch ^ filler));
            }

            // Clearing the sign bit before % 3 keeps the index in 0..2 even when the mixed value
            // is negative.
            int bucketIndex = ((Integer.rotateLeft(acc, 1) + mult ^ state) & 0x7fffffff) % 3;
            buckets[bucketIndex] = buckets[bucketIndex] + (mult & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds at most a 16 × 16 corner of the grid, row by row, into one long. Null rows are skipped
     * and a short row contributes only the cells it has. A null grid returns the digest of the
     * initial state.
     */
    public long digestGrid(int[][] value) {
        int acc = seed;
        int rot = Integer.reverse(acc);
        int pos = 766012771;
        int mult = rot ^ 0x2da86d63;

        int rrows = (value == null) ? 0 : Math.min(value.length, 16);
        for (int r = 0; r < rrows; r++) {
            int[] colRow = value[r];
            if (colRow != null) {
                int ccols = Math.min(colRow.length, 16);
                for (int c = 0; c < ccols; c++) {
                    // pos and acc carry across rows and columns, so the digest depends on the
                    // order of the cells, not just on the set of values.
                    int item = value[r][c];
                    int a4 = acc + seed - (Integer.reverse(pos) ^ pos ^ seed + pos);
                    int cnt = pos ^ Integer.bitCount(item);
                    pos = cnt ^ ((item | cnt) ^ cnt & 0xbf) - mult * mult;
                    // Equality needs (seed - 1) × pos to wrap to zero. With the initial seed,
                    // 501218 has a single factor of 2, so only pos 0 or 0x80000000 reach the else
                    // branch.
                    if (seed * pos != pos) {
                        pos ^= a4 * mult + Integer.rotateLeft(pos, pos & 0x1f);
                    } else {
                        a4 -= (Integer.bitCount(mult) ^ a4) - (mult + pos);
                    }
                    acc = a4 ^ a4 * pos;
                }
            }
        }
        // The rotated pos, mixed with acc and mult, fills the high half, and pos fills the low
        // half.
        return (long) (Integer.rotateLeft(pos, 26) ^ acc ^ mult) << 32 ^ pos & 0xffffffffL;
    }

    /**
     * Pure function of a, b and seed. The three are XORed into s3, a branch chosen from s4
     * reshapes s3 or s4, and a loop and a final rotation combine the pieces. a is used again on
     * its own, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int s3 = b ^ a ^ seed;
        int s4 = Integer.reverseBytes(s3) ^ 0x2da86e80;
        int sel2 = s4 * s4 & 3;
        if (sel2 == 0) {
            s4 = s4 * s3;
        } else if (sel2 == 1) {
            s3 -= (s3 >> (s4 & 0x1f)) + ((0x2da86e80 | s3) ^ 0x280);
        } else if (sel2 == 2) {
            s3 += 0x2da86e80 ^ s3;
        } else {
            s3 = s3 + s4 - (s3 ^ Integer.reverse(s4));
        }
        // Addition binds before XOR here: s4 ^ (s4 + s4 + (766013056 + s3)).
        int s5 = s4 ^ s4 + s4 + (766013056 + s3);
        int s6 = 766013056 - (Integer.rotateRight(766013056, s5 & 0x1f) + s3 * a);
        for (int idx = 0; idx < 3; idx++) {
            s6 ^= (s3 << (seed & 0x1f)) + (seed + s3) * 57;
        }
        return Integer.rotateLeft(s6, 26) ^ s3 + ((s6 >>> (s6 & 0x1f)) - (s6 - s6)) ^ s5 + (a ^ s5);
    }

    /**
     * Hashes the first 64 characters of input into an int, starting from offset XORed with seed.
     * The same text under different offsets therefore starts from a different state. Null hashes
     * like the empty string, giving a value derived only from offset and seed.
     */
    public int hashStringWithSeed(String input, int offset) {
        int s9 = offset ^ seed;
        int reversed = Integer.reverseBytes(s9);
        int s10 = 766013016;
        int moving = reversed ^ 0x2da86e58;

        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            moving -= ((s10 | moving) ^ s10 & 0x147) + (moving - moving);
            int sum1 = s10 + s9;
            int q1;
            // Taken only when rotating s9 by moving's low five bits reproduces moving exactly;
            // otherwise q1 is built from the running sum and the character.
            if (Integer.rotateRight(s9, moving & 0x1f) == moving) {
                sum1 ^= s9 * c ^ (seed ^ moving);
                q1 = (moving + moving) * 407;
            } else {
                q1 = (sum1 + c) * 491 + (sum1 << (c & 0x1f));
            }
            int p1 = s9 + q1;
            // Parses as (sum1 - seed) & 3, a value 0..3 that selects one of the updates below.
            int lowBits = sum1 - seed & 3;
            if (lowBits == 0) {
                moving = (moving & 0x3a7 ^ (moving | p1)) + (p1 + sum1) * 377;
            } else if (lowBits == 1) {
                p1 ^= ((moving | c) ^ moving & 0x23) + (seed + moving) * 727;
            } else if (lowBits == 2) {
                sum1 -= Integer.rotateLeft(p1, c & 0x1f);
            } else if (lowBits == 3) {
                sum1 <<= p1 & 0x1f;
            } else {
                moving ^= seed + p1;
            }
            // s9 and s10 carry the state to the next character, and the result combines them with
            // moving.
            s9 = p1 ^ (seed + p1 ^ (p1 + sum1) * 345);
            s10 = sum1 ^ c * sum1;
        }
        return Integer.rotateLeft(s10, 31) ^ s9 ^ moving;
    }

    /**
     * Works like bucketByHash with different mixing: up to 32 values go into buckets 0..3 of an
     * insertion-ordered map, and only non-empty buckets appear. Each stored entry is the value
     * XORed with that round's salt.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] values) {
        int r = seed;
        int reversed = Integer.reverse(r);
        int dv = 766013540;
        int salt = reversed ^ 0x2da87064;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int count = 0; count < 3; count++) {
                // The first branch changes r, so later rounds of this loop can take the other
                // branch.
                if (r * seed >= 8) {
                    r = (Integer.lowestOneBit(r) ^ dv) + (seed + dv) * 893;
                } else {
                    salt ^= (seed + r) * 549;
                }
            }
            // The rotation by v & 0x1f is where the element itself enters r, which then steers the
            // bucket choice.
            r = r + (dv + dv ^ ((salt | salt) ^ salt & 0x2d9)) + Integer.rotateLeft(dv, v & 0x1f);
            salt -= dv - seed;
            Integer.lowestOneBit(salt);
            for (int q = 0; q < 2; q++) {
            }
            dv = (seed + salt) * 407;

            // The sign bit is cleared before % 4, so the key stays in 0..3.
            int bucketIndex = ((Integer.rotateLeft(dv, 20) + salt ^ r) & 0x7fffffff) % 4;
            List<Integer> bucket = map.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bucketIndex, bucket);
            }
            bucket.add(v ^ salt);
        }
        return map;
    }

    /**
     * Maps each of the first 64 characters to one output character in 32..95, carrying a single
     * int a from step to step. The output therefore has the input's length, up to 64, and each
     * character can depend on all earlier ones.
     */
    public String scrambleString(String s) {
        int a = Integer.reverseBytes(seed) ^ 0x2da86eea;

        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int rotated = Integer.rotateLeft(766013162, a & 0x1f);
            int mixed = rotated ^ 766013162 - seed;

            // Compares a minus the character code with mixed; only the first branch updates a
            // before the main step.
            if (a - ch >= mixed) {
                int softB = a ^ mixed + 766013162;
                a = softB - (seed ^ mixed ^ softB - 766013162);
            } else {
                mixed = a - mixed;
            }

            for (int j = 0; j < 3; j++) {
                mixed ^= (mixed ^ mixed) + (seed + 766013162);
            }

            // The shift of a by ch & 0x1f is where the character enters; << and >> use only the
            // low five bits of their distance.
            int code = (mixed ^ 766013162 << (mixed & 0x1f)) - (a >> (ch & 0x1f) ^ a << 10);
            // Multiplying by 469 wraps in 32 bits and carries the change into higher bits for the
            // next character.
            a = (a + code) * 469;
            char out = (char) (((code ^ 766012584 + (766013162 >>> (seed & 0x1f))
                    ^ Integer.rotateLeft(766013162, 30) - a) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Combines x, y and seed through one of four branches chosen by (seed × a) & 3, then a final
     * rotate-and-mix. x is used on its own several more times, so swapping x and y can change the
     * result.
     */
    public int mixPairAlt(int x, int y) {
        int a = y ^ x ^ seed;
        Integer.reverse(a);
        int cd = a ^ 0x2da86e01;
        int combo = ((a | x) ^ a & 0x12b) + (a ^ a ^ cd);

        int sel = seed * a & 3;
        if (sel == 0) {
            a = (Integer.reverse(combo) ^ combo) + (Integer.reverse(seed) ^ combo);
        } else if (sel == 1) {
            combo ^= a;
        } else if (sel == 2) {
            a = combo - combo + cd;
        } else {
            // Subtracting 0 - (766012929 + x) adds 766012929 + x to combo.
            combo -= 0 - (766012929 + x);
        }

        int uv = a - (((0x2da86e01 | x) ^ 1) - (a + combo));
        int wx = (766012929 + x) * 321;
        int mn = (seed | combo) ^ combo & 0xa2 ^ wx ^ uv;
        // Precedence applies the trailing - combo to the rotated value before the XOR with mn;
        // both rotations act on 32 bits.
        return mn ^ Integer.rotateLeft(Integer.rotateRight(mn, mn & 0x1f) - ((mn | combo) ^ mn & 0x2bb), 14) - combo;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 positions, walking from the last
     * position toward the first. v and p evolve from seed at every step, and null gives the empty
     * string.
     */
    public String encodeString(String s) {
        int v = seed;
        int p = Integer.reverseBytes(v) ^ 0x2da86db1;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            // v is squared with 32-bit wraparound, minus a term that, since & binds before ^,
            // reads (v & 0x309) ^ (v | 0x2da86db1).
            v = v * v - (v & 0x309 ^ (v | 0x2da86db1));
            Integer.rotateLeft(p, v & 0x1f);
            Integer.reverseBytes(1);
            int u = Integer.rotateLeft(v, seed & 0x1f);
            // Two passes, with q at 1 and then 0, so u is shifted unsigned by one bit and then by
            // none.
            for (int q = 1; q >= 0; q--) {
                u ^= Integer.lowestOneBit(766012849) ^ 0x2da86db1;
                v ^= (u >>> (q & 0x1f)) - (u + 766012849);
            }
            int bits = Integer.bitCount(u + ((u ^ 0x2da86db1) - Integer.rotateRight(v, u & 0x1f))) ^ v;
            p = Integer.highestOneBit(766012849) ^ 0x2da86db1 ^ bits;
            char out = (char) (((Integer.rotateLeft(766012849, 22) + p ^ v) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last to first, into one long. addKey ends in the low half of the
     * result, while rotated addKey, base and a fill the high half.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int addKey = 766012624;
        int base = bits ^ 0x2da86cd0;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long longVal = values[n - 1 - i];
            // XORs the high half with the low half: 0x0000000100000002 gives 1 ^ 2 = 3, so longs
            // whose halves are swapped reduce to the same mix.
            int mix = (int) (longVal ^ (longVal >>> 32));
            int first = a ^ (base ^ base) - (Integer.reverse(a) ^ addKey);
            int second;
            // A signed comparison: any negative base ^ addKey also takes the first branch.
            if ((base ^ addKey) < 11) {
                int shift = mix & 0x1f;
                second = first - ((base >>> shift) - Integer.rotateRight(base, shift));
                base ^= (seed + second) * 411;
            } else {
                second = first - ((addKey + first) * 665 + (first ^ mix));
            }
            int cd = base - (addKey + addKey ^ addKey * second);
            addKey -= (mix + second) * 633;
            a = second - (addKey ^ second);
            base = cd ^ (a << (cd & 0x1f)) - (Integer.highestOneBit(addKey) ^ addKey);
            // Three rounds of multiply-by-337 stirring of addKey with seed before the next
            // element.
            for (int j = 0; j < 3; j++) {
                addKey = (addKey + seed) * 337 ^ a - a;
            }
        }

        return (long) (Integer.rotateLeft(addKey, 21) - base ^ a) << 32 ^ addKey & 0xffffffffL;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 characters, in reverse order, so
     * output position 0 comes from the last of those characters.
     */
    public String transformString(String input) {
        int a = Integer.reverse(seed);
        int base = 766012750;
        int x = a ^ 0x2da86d4e;

        String b = (input == null) ? "" : input;
        int nn = Math.min(b.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < nn; i++) {
            // The character code is added to x, so each input character enters through sum and,
            // from there, yy.
            int sum = b.charAt(nn - 1 - i) + x;
            int yy = sum ^ ((x | sum) ^ x & 0x345);
            int zz = base ^ yy >>> (x & 0x1f);
            // seed and yy don't change inside this loop, so x drops by four times the same term,
            // modulo 2^32.
            for (int k = 0; k < 4; k++) {
                x -= Integer.reverse(seed) ^ yy;
            }
            base = zz - ((seed | x) ^ x & 0x3d0);
            char outCh = (char) (((yy ^ Integer.rotateLeft(base, 13) - x) & 0x3f) + 32);
            out.append(outCh);
        }
        return out.toString();
    }

    /**
     * Ten counters fed by the first 64 characters, read last to first. Each character adds (tmp &
     * 3) + 1, a weight of 1 to 4, to the counter chosen from cnt and tmp, so the total lies
     * between limit and 4 × limit.
     */
    public int[] countCharBuckets(String seq) {
        int cnt = seed;
        int tmp = Integer.reverseBytes(cnt) ^ 0x2da87009;

        String s = (seq == null) ? "" : seq;
        int limit = Math.min(s.length(), 64);

        int[] buckets = new int[10];
        for (int m = 0; m < limit; m++) {
            char key = s.charAt(limit - 1 - m);
            int first = cnt + (seed + 766013449) * 85;
            int moving = first + (tmp + tmp + ((first | tmp) ^ first & 0x70));
            moving = moving ^ (766013449 - moving ^ Integer.rotateRight(tmp, tmp & 0x1f));
            cnt = moving ^ (tmp - moving ^ tmp + seed);
            // sel7 depends only on seed, so every character in a call takes the same branch. With
            // the initial seed, rotating left by 3 moves bits 29 and 30 of 766013449 (1 and 0)
            // into the low bits, giving 1, so key enters through tmp.
            int sel7 = Integer.rotateLeft(766013449, seed & 0x1f) & 3;
            if (sel7 == 0) {
                tmp = tmp * cnt ^ Integer.rotateRight(cnt, 9);
            } else if (sel7 == 1) {
                tmp -= key * 766013449 ^ (seed + 766013449) * 757;
            } else if (sel7 == 2) {
                cnt ^= ((cnt | cnt) ^ cnt & 0xe7) - -1524620254;
            } else {
                tmp -= 766013449 - cnt;
            }

            // The sign bit is cleared before % 10, so the index stays in 0..9.
            int idx = ((Integer.rotateLeft(766013449, 1) ^ cnt ^ tmp) & 0x7fffffff) % 10;
            buckets[idx] = buckets[idx] + (tmp & 3) + 1;
        }
        return buckets;
    }

    /**
     * Pure int-to-int mix of value with seed, through a chain of derived terms and one of four
     * final formulas picked by (a5 ^ seed) & 3.
     */
    public int scrambleInt(int value) {
        int a1 = Integer.reverse(seed ^ value) ^ 0x2da86def;
        int a2 = 766012911 - seed + ((seed | 0x2da86def) ^ 0x1ab);
        int a3 = a2 - value - (a2 + a1) * 811 ^ a2;
        int a4 = Integer.lowestOneBit(a3) ^ a3;
        int a5 = a1 + (a4 ^ (a1 ^ seed));
        int a6 = a3 - (a5 * a3 + a5 * a5);
        int sel = (a5 ^ seed) & 3;
        int picked;
        if (sel == 0) {
            picked = a6 - (Integer.rotateLeft(a6, seed & 0x1f) + (a6 + 766012911));
        } else if (sel == 1) {
            picked = a6 + (a5 + value - (a5 << (value & 0x1f)));
        } else if (sel == 2) {
            picked = a5 - seed;
        } else {
            picked = (a6 + a5) * 959 ^ (a5 + a5) * 573 ^ a6;
        }
        // Subtraction binds before XOR: picked ^ (rotateLeft(766012911, 12) - a5).
        return picked ^ Integer.rotateLeft(766012911, 12) - a5;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + a
     * hex suffix from a running mix. Keys and values go through String.valueOf, so a null becomes
     * the text "null". A null map returns an empty map and a null prefix counts as empty. If two
     * generated keys collide, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a0 = seed;
        int giant = 0x2da86dcc ^ Integer.reverseBytes(a0);

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's String hash enters giant, and giant carries over between entries, so an
            // entry's suffix depends on the entries iterated before it.
            int h = k.hashCode();

            for (int idx = 0; idx < 2; idx++) {
                giant += seed ^ a0;
            }

            giant = giant ^ Integer.highestOneBit(seed) ^ ((h | giant) ^ giant & 0x73);
            Integer.rotateLeft(a0, giant & 0x1f);

            // Integer.toHexString prints the bits as unsigned lowercase hex with no leading zeros,
            // one to eight characters, so suffix lengths vary.
            String hexPart = Integer.toHexString(
                Integer.rotateLeft(
                    Integer.rotateRight(a0, seed & 0x1f),
                    9
                ) ^ a0 ^ giant
            );

            out.put(p + k + hexPart, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 values with a running salt/x/t state and returns the last index whose
     * computed hash equals key, or -1. key seeds salt, so it shapes every hash as well as being
     * the target of the comparison.
     */
    public int findLastMatch(int[] values, int key) {
        int salt = seed ^ key;
        int bits = Integer.bitCount(salt);
        int x = 766012675;
        int t = bits ^ 0x2da86d03;
        int out = -1;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x += salt ^ x;
            for (int k = 0; k < 2; k++) {
                salt = salt + (Integer.rotateLeft(x, seed & 0x1f) ^ x + v)
                        + (Integer.rotateLeft(t, t & 0x1f) ^ Integer.rotateLeft(x, seed & 0x1f));
            }
            int u = t - (t + x - t * salt);
            int w = u ^ (u >> (seed & 0x1f)) - (seed + u) * 263;
            // The conditional picks salt - w or x - w, depending on whether bitCount(w) ^ w equals
            // x.
            t = w ^ ((Integer.bitCount(w) ^ w) == x ? salt - w : x - w);

            if ((Integer.rotateLeft(x, 3) + t ^ salt) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Mixes z with seed, chooses between two updates with a wrapping comparison, then combines sq,
     * aa and bb into the result.
     */
    public int mixValue(int z) {
        int q = seed ^ z;
        int bb = Integer.reverse(q) ^ 0x2da86dad;
        int aa = q ^ q * 766012845 - (766012845 + seed) * 319;
        int sq = bb * bb;
        // Evaluated with 32-bit wraparound, so this is not simply bb <= 0. For example, aa =
        // Integer.MIN_VALUE and bb = 1 wraps aa - bb to Integer.MAX_VALUE, which is >= aa.
        if (aa - bb >= aa) {
            bb -= (aa | bb) ^ aa & 0x2e7 ^ Integer.rotateLeft(sq, z & 0x1f);
            aa += aa + z + ((z | bb) ^ bb & 0x3d1);
        } else {
            sq ^= (z | sq) ^ sq & 0x36f;
        }
        int u = aa + (sq >>> (sq & 0x1f));
        int t = bb + (Integer.reverse(sq) ^ bb);
        return Integer.rotateLeft(sq, 4) - t ^ u;
    }

    /**
     * Folds up to 32 longs, last to first, into one long with the water/goat/mixed state. Each
     * element, reduced to 32 bits by XORing its halves, enters through mixed.
     */
    public long foldLongsWithSeed(long[] values) {
        int water = seed;
        int bits = Integer.bitCount(water);
        int goat = 766013275;
        int mixed = bits ^ 0x2da86f5b;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long longVal = values[n - 1 - i];
            int mix = (int) (longVal ^ (longVal >>> 32));
            // Both shift amounts come from goat before this element's updates, and only their low
            // five bits are used.
            int[] shifts = {Integer.bitCount(goat) ^ goat, (goat | goat) ^ goat & 0x87};
            for (int j = 0; j < 2; j++) {
                water += Integer.rotateRight(water, shifts[j] & 0x1f) - (seed + goat) * 723;
            }
            mixed ^= (mix + goat) * 55 ^ mixed - water;
            goat -= Integer.rotateRight(water, mixed & 0x1f) - (Integer.lowestOneBit(water) ^ goat);
            water -= mixed << (water & 0x1f);
        }
        return (long) (Integer.rotateLeft(goat, 9) - mixed ^ water) << 32 ^ goat & 0xffffffffL;
    }

    /**
     * Like generateLongs, returns min(64, max(0, count)) longs with count folded into the starting
     * state. Each long packs a rotated mix in the high half and water in the low half.
     */
    public List<Long> generateSequence(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int water = 766012616;
        int mixed = reversed ^ 0x2da86cc8;

        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int remaining = limit - 1 - i;
            int y = water ^ x ^ (Integer.reverseBytes(water) ^ water);
            x += x ^ mixed;
            for (int ix = 0; ix < 2; ix++) {
                if (Integer.rotateLeft(y, ix & 0x1f) < y) {
                    mixed -= Integer.lowestOneBit(y) ^ x ^ x + remaining;
                } else {
                    y ^= mixed + x;
                }
            }
            mixed ^= (Integer.lowestOneBit(seed) ^ x) - (mixed + y);
            for (int ix = 0; ix < 3; ix++) {
                // x is fixed in this loop but the else branch changes mixed, so the three passes
                // can take different branches.
                if (Integer.rotateRight(mixed, x & 0x1f) >= x) {
                    y += x ^ mixed;
                } else {
                    mixed -= Integer.rotateRight(x, seed & 0x1f);
                }
            }
            water = y - (Integer.highestOneBit(x) ^ x);
            list.add((long) (Integer.rotateLeft(water, 11) - mixed ^ x) << 32 ^ water & 0xffffffffL);
        }
        return list;
    }

    /**
     * Pure int mix of value and seed, ending in a 13-bit rotation combined with diff and mixed.
     */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x2da86ec3;
        int folded = key ^ (Integer.lowestOneBit(0x2da86ec3 ^ (mixed * 766013123 ^ mixed - mixed)) ^ key);
        for (int j = 0; j < 2; j++) {
            Integer.rotateLeft(mixed, value & 0x1f);
        }
        int diff = (folded ^ seed) - (mixed + mixed);
        return Integer.rotateLeft((seed | diff) ^ diff & 0x10f, 13) - diff ^ mixed;
    }

    /**
     * Returns the last index whose running hash equals key, or -1; key is also mixed into the
     * starting state.
     */
    public int locateMatch(int[] values, int key) {
        int mixed = seed ^ key;
        int reversed = Integer.reverse(mixed);
        int acc = 766012963;
        int tmp = reversed ^ 0x2da86e23;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mixed ^= Integer.lowestOneBit(acc) ^ acc;
            int shifted = tmp + (tmp << (seed & 0x1f));
            int sel = shifted - seed & 3;
            if (sel == 0) {
                mixed ^= acc * shifted ^ (shifted ^ acc);
            } else if (sel == 1) {
                acc += shifted + v;
            } else if (sel == 2) {
                mixed ^= shifted << (mixed & 0x1f);
            } else {
                acc += (seed + mixed) * 423;
            }
            tmp = shifted - Integer.rotateLeft(shifted, shifted & 0x1f);
            // Four passes, with round running from 3 down to 0; round enters only the second
            // branch.
            for (int round = 3; round >= 0; round--) {
                if ((Integer.bitCount(seed) ^ mixed) <= mixed) {
                    acc += Integer.rotateLeft(acc, v & 0x1f) - tmp * mixed;
                } else {
                    tmp -= ((acc | round) ^ acc & 0x19d) + mixed * mixed;
                }
            }
            if ((Integer.rotateLeft(acc, 7) ^ mixed ^ tmp) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Hashes up to 32 values with state carried from element to element, then sorts the hashes.
     * After sorting, result[k] is not tied to values[k]. Null or empty input gives an empty array.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 766012811;
        int mult = bits ^ 0x2da86d8b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mult = Integer.rotateRight(state, mult - ((Integer.reverse(seed) ^ state) - (acc ^ acc)) & 0x1f);
            int next = state - ((Integer.bitCount(state) ^ mult) + ((mult | mult) ^ mult & 0x4a));
            // Runs four times, with rounds at 4, 3, 2 and 1.
            int rounds = 4;
            do {
                if ((Integer.bitCount(rounds) ^ mult) == rounds) {
                    acc -= (mult + v) * 629 + (acc >>> (seed & 0x1f));
                } else {
                    mult ^= acc ^ rounds;
                }
            } while (--rounds > 0);
            state = next - (Integer.rotateRight(next, next & 0x1f) + v * mult);
            result[i] = Integer.rotateLeft(acc, 26) - mult ^ state;
        }
        // insertion sort, ascending unless descending is set
        for (int i = 1; i < n; i++) {
            int current = result[i];
            int j;
            // The strict comparisons stop at equal elements, so the sort is stable; the
            // comparisons are signed. Example, ascending {3, 1, 2}: 1 moves before 3, then 2
            // slides between them, giving {1, 2, 3}.
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Works like splitByHash: the first 64 characters are read last to first, and a piece closes
     * when bits 0 and 2 (mask 5) of a running hash are both zero, so the pieces join to the
     * reversed prefix.
     */
    public String[] chunkByHash(String input) {
        int bits = Integer.bitCount(seed);
        int acc = 766012602;
        int mult = bits ^ 0x2da86cba;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int sum = acc + c;
            int mixed = acc ^ (mult + sum) * 23 + (mult ^ seed);
            // Parses as (mult - sum) & 3.
            int sel = mult - sum & 3;
            if (sel == 0) {
                sum = mixed * c;
            } else if (sel == 1) {
                mixed ^= mult - mult;
            } else if (sel == 2) {
                mixed += mixed + mixed - (Integer.reverse(mult) ^ sum);
            } else if (sel == 3) {
                mult ^= (sum | mult) ^ sum & 0x291;
            } else {
                mixed ^= Integer.rotateLeft(mult, seed & 0x1f);
            }
            int check = sum ^ mixed + seed - (sum + c) * 975;
            mult ^= mult << (seed & 0x1f);
            acc = mixed + (mixed ^ check);
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 22) + mult ^ check) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Starts from hashInt on a new IntHasher created for every call, XORs in seed, and mixes
     * through a three-pass loop and a final rotation. The output depends on that helper as well as
     * on value and seed.
     */
    public int mixWithHelper(int value) {
        int mixed = new IntHasher().hashInt(value) ^ seed;
        Integer.bitCount(mixed);
        int acc = 766013188 + (seed + mixed) * 601;
        int key = ((0x2da86f04 | mixed) ^ 0x204) + Integer.rotateRight(acc, acc & 0x1f);
        int rounds = 3;
        do {
            // Compares (mixed | acc) ^ (mixed & 0x123) with key; otherwise acc is rebuilt from key
            // and the pass number, 3, 2 or 1.
            if (((mixed | acc) ^ mixed & 0x123) == key) {
                mixed ^= mixed - mixed;
            } else {
                acc = (key + rounds) * 649;
            }
        } while (--rounds > 0);
        return mixed ^ Integer.rotateLeft(acc + (mixed + mixed ^ (key ^ key)) + (key - key), 5) ^ key;
    }

    /**
     * Reads the first 64 characters in order and closes a piece when bit 1 of a running hash is
     * zero. The pieces join back to that prefix in its original order, and the list itself is
     * returned rather than an array.
     */
    public List<String> splitToList(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 766013127;
        int mult = reversed ^ 0x2da86ec7;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // A fresh array for each character holds three rotation amounts taken from acc, state
            // and diff; state is then rotated by each in turn.
            int[] shifts = new int[3];
            char c = s.charAt(i);
            int diff = mult - (acc ^ state);
            shifts[0] = (acc + c) * 361;
            shifts[1] = state + c;
            shifts[2] = (seed + diff) * 477;
            for (int j = 0; j < 3; j++) {
                state = Integer.rotateRight(state, shifts[j] & 0x1f);
            }
            state = state * state ^ diff - seed;
            acc += state - acc;
            mult = diff ^ (Integer.rotateRight(acc, c & 0x1f) ^ (acc ^ state));
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 7) + mult ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Another last-to-first fold of up to 32 longs into one long, with the halves of each long
     * XORed to 32 bits first; acc ends in the low half.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 766012683;
        int mult = bits ^ 0x2da86d0b;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long longVal = values[n - 1 - i];
            int mix = (int) (longVal ^ (longVal >>> 32));
            int product = (state + (Integer.highestOneBit(mix) ^ acc ^ mult + acc)) * acc;
            state = product - (mult >>> (seed & 0x1f));
            int folded = mult ^ (seed ^ mult ^ (state ^ seed));
            Integer.rotateRight(folded, acc & 0x1f);
            for (int j = 0; j < 4; j++) {
                folded -= state * state;
            }
            int counted = Integer.bitCount(acc) ^ folded;
            int doubled = state + state;
            mult = folded ^ (counted ^ doubled * 369);
            int check = acc ^ acc - seed + doubled;
            // True only when check is positive and its low five bits are nonzero. For example, 33
            // shifts by 1 to 16, which is below 33, while 32 shifts by 0 and is not below itself;
            // a negative check never passes.
            if (check >>> (check & 0x1f) < check) {
                acc = state - state ^ Integer.rotateRight(mult, mix & 0x1f);
                state += doubled * 123 - Integer.rotateLeft(mult, acc & 0x1f);
            } else {
                acc = (check >> (mult & 0x1f)) - (Integer.lowestOneBit(state) ^ state);
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) - mult ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per input element, where result[i] is the XOR of the per-element digests of
     * elements 0 through i. A single element's digest is therefore result[i] ^ result[i - 1].
     */
    public long[] runningDigests(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 766013409;
        int mult = bits ^ 0x2da86fe1;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                int counted = Integer.bitCount(state) ^ mult;
                int diff = mult - (acc & 0x39b ^ (seed | acc) ^ counted);
                int rotated = Integer.rotateLeft(diff, j & 0x1f);
                mult = Integer.rotateRight(diff, diff & 0x1f) + rotated;
            }
            mult ^= mult - acc + (state + mult);
            int scaled = state ^ (mult + v) * 965;
            state = scaled - (v + scaled) * 423;
            acc = (state >>> (seed & 0x1f)) + ((Integer.reverse(state) ^ state) + Integer.rotateLeft(mult, seed & 0x1f));
            Integer.rotateRight(acc, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc = state ^ mult ^ state >>> (seed & 0x1f);
            }
            // The rotated acc, mixed with mult and state, fills the high half and acc the low
            // half; XORing into running makes the prefix chain.
            running ^= (long) (Integer.rotateLeft(acc, 28) + mult ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }

    /**
     * Combines a mix of x, y and seed with the greatest common divisor of two positive longs
     * derived from |x| and |y| plus small offsets.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.reverse(mixed);
        int rotated = Integer.rotateRight(mixed, x & 0x1f);
        int high = Integer.highestOneBit(mixed) ^ mixed;
        int sel = Integer.rotateLeft(high, rotated & 0x1f) & 3;
        if (sel == 0) {
            mixed ^= Integer.rotateRight(high, high & 0x1f);
        } else if (sel == 1) {
            high += high ^ mixed;
        } else if (sel == 2) {
            rotated ^= (rotated + mixed) * 293 ^ rotated + x;
        } else {
            rotated += high * x - (high ^ high);
        }
        int tail;
        if ((rotated ^ mixed) < 12) {
            mixed = mixed + high - rotated * rotated;
            tail = high ^ (seed + mixed) * 617;
        } else {
            tail = high + (rotated - x + (seed ^ high));
        }
        int spread = tail - Integer.rotateRight(tail, mixed & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes
        // left at least 1. For example, x = -7 with mixed & 0xff = 2 gives 7 + 2 + 1 = 10.
        long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
        // right is likewise at least 1, so the loop starts with a nonzero divisor. Example: left
        // 12 and right 18 go to 18 and 12, then 12 and 6, then 6 and 0, leaving 6.
        long right = Math.abs((long) y) + (rotated & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int mix is sign-extended to long for the XOR, so a negative mix also flips the high
        // 32 bits of the divisor.
        return left ^ (mixed ^ Integer.rotateLeft(rotated, 23) ^ spread);
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128, divided by |mult| + 1, which is at
     * least 1. Each output therefore keeps the input's sign, zero stays zero, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 766013526;
        int mult = reversed ^ 0x2da87056;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the IEEE 754 bit pattern, used only as a shift amount below. 1.0
            // has all-zero low bits, so it shifts by 0.
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            // With wraparound, for a positive seed this holds unless state + seed overflows; for
            // seed 0 it never holds.
            if (state + seed > state) {
                acc -= seed * state ^ state * mult;
            } else {
                state = acc + mult - (mult ^ acc);
            }
            Integer.rotateRight(acc, acc & 0x1f);
            mult = acc + acc;
            for (int j = 0; j < 2; j++) {
                acc ^= (Integer.highestOneBit(seed) ^ state) + ((acc | mult) ^ acc & 0x239);
            }
            int combined = mult | acc;
            int mixed = acc >>> (lowBits & 0x1f) ^ (mult & 0x1c3 ^ combined);
            state = (combined ^ acc & 0x72) - ((mixed | mixed) ^ mixed & 0x2af) ^ mixed;
            // The masked value plus 1.0 is 1 to 128. For example, masked 0 multiplies by 1, and
            // mult = -3 gives a divisor of 4.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 28) - mult ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mult) + 1.0);
        }
        return result;
    }

    /**
     * Returns a new array of the first 32 bytes, transformed. Each output byte is the low 8 bits
     * of a running int mix of key, seed, the byte and every earlier byte; the input array is not
     * written.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 766012974;
        int mult = bits ^ 0x2da86e2e;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended in int arithmetic, so (byte) 0xFF acts as -1.
            byte b = data[i];
            mixed += Integer.rotateLeft(acc, mult & 0x1f) - Integer.rotateRight(mult, acc & 0x1f);
            int sel = (mixed ^ b) & 3;
            int next;
            if (sel == 0) {
                next = acc + ((seed | mult) ^ mult & 0x222 ^ (mult + seed) * 729);
            } else if (sel == 1) {
                next = acc + (mult - b);
            } else if (sel == 2) {
                next = acc + (mixed ^ mixed);
            } else if (sel == 3) {
                next = acc ^ (mult >> (seed & 0x1f)) - ((b | mult) ^ mult & 0x33e);
            } else {
                int product = acc * mult;
                next = acc - (product + product);
            }
            for (int j = 0; j < 3; j++) {
                next ^= (seed + mixed) * 101;
            }
            mult -= seed;
            acc = next ^ mixed * mult + (next ^ mult);
            // The cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(acc, 8) ^ mixed ^ mult);
        }
        return result;
    }

    /**
     * Nine counters over the first 64 characters. Each character adds (weight & 3) + 1, between 1
     * and 4, to the counter at index 0..8.
     */
    public int[] tallyChars(String input) {
        int state = seed;
        Integer.reverseBytes(state);

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        int acc = 766013290;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int mixed = acc ^ c;
            int diff = mixed - ((state + acc) * 231 - (mixed + c) * 29);
            for (int j = 0; j < 2; j++) {
                acc += diff ^ diff ^ Integer.rotateLeft(state, seed & 0x1f);
                diff -= Integer.rotateRight(diff, seed & 0x1f);
            }
            int weight = (c | acc) ^ acc & 0x3c8 ^ diff;
            // Clearing the sign bit before % 9 keeps the index in range for negative mixes.
            buckets[((Integer.rotateLeft(acc, 16) - weight ^ state) & 0x7fffffff) % 9] += (weight & 3) + 1;
        }
        return buckets;
    }

    /**
     * Forward split of the first 64 characters that cuts after a character when bits 0 and 2 of
     * the running hash are zero. The pieces join back to that prefix in order, and null or empty
     * input gives an empty list.
     */
    public List<String> segmentToList(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 766013509;
        int mult = reversed ^ 0x2da87045;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Parses as ((state + c) × 25) & 3; the values 2 and 3 share the last branch.
            int sel = (state + c) * 25 & 3;
            if (sel == 0) {
                state ^= acc + state;
            } else if (sel == 1) {
                acc = Integer.rotateLeft(state, acc & 0x1f);
            } else {
                acc = (acc + seed) * 183;
            }
            acc = acc + (Integer.lowestOneBit(state) ^ acc) ^ (state + mult) * 961 + (state ^ state)
                    ^ Integer.rotateRight(state, c & 0x1f);
            int rounds = 2;
            do {
                if ((Integer.highestOneBit(state) ^ acc) > mult) {
                    mult ^= Integer.reverseBytes(acc) ^ acc;
                } else {
                    mult += mult + acc - (state ^ mult);
                }
            } while (--rounds > 0);
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 27) - mult ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Mixes x, y and seed through a branch on tmp, a four-pass spread loop and a final
     * combination. x and y enter only through x ^ y, so swapping them gives the same result.
     */
    public int combinePair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 766013255;
        int tmp = mixed * 766013255 - (Integer.reverseBytes(bits ^ 0x2da86f47) ^ mixed);
        int sel = tmp - tmp & 3;
        if (sel == 0) {
            acc = 766013255 + 766013255 * tmp;
        } else if (sel == 1) {
            tmp ^= tmp + tmp;
        } else if (sel == 2) {
            tmp += Integer.rotateRight(mixed, seed & 0x1f) ^ ((mixed | seed) ^ mixed & 0x27f);
        } else if (sel == 3) {
            mixed -= (mixed | 0x2da86f47) ^ mixed & 0x2eb;
        } else {
            tmp *= mixed;
        }
        int spread = acc + (mixed * mixed - Integer.rotateRight(tmp, mixed & 0x1f));
        int rounds = 4;
        int shift;
        // Four passes; shift keeps its value from the last pass and is used again after the loop.
        do {
            shift = spread & 0x1f;
            Integer.rotateRight(mixed, shift);
            mixed = spread + seed + ((spread | seed) ^ spread & 0x148);
        } while (--rounds > 0);
        int folded = (mixed | spread) ^ mixed & 0x372 ^ spread << shift ^ tmp;
        return mixed >> (seed & 0x1f) ^ mixed ^ Integer.rotateLeft(spread
                + (Integer.rotateRight(folded, shift) - Integer.rotateRight(spread, seed & 0x1f)), 18) + folded;
    }

    /**
     * Folds up to 32 longs first to last, unlike the other long folds, with each reduced to 32
     * bits by XORing its halves; acc ends in the low half of the result.
     */
    public long foldLongsForward(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 766013258;
        int mult = reversed ^ 0x2da86f4a;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long longVal = values[i];
            int mix = (int) (longVal ^ (longVal >>> 32));
            acc = mult - Integer.rotateLeft(state, mult & 0x1f) ^ Integer.bitCount(seed);
            int diff = state ^ seed;
            mult = diff - diff;
            int shift = mix & 0x1f;
            // mix enters through this shift amount and, on the first branch, through the product
            // with 845.
            if (diff >> shift == 25) {
                mult += (Integer.reverseBytes(seed) ^ mult) - (mix + mult) * 845;
                acc += acc + acc - (diff >>> shift);
            } else {
                diff ^= diff - seed;
            }
            state = diff - Integer.rotateLeft(mult, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 17) + mult ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the first 32 bytes of data, each replaced by the low 8 bits of a running mix of key,
     * seed, the byte and all earlier bytes; data is only read.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 766013297;
        int mult = reversed ^ 0x2da86f71;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Counts the bits of the sign-extended byte, so (byte) -1 counts 32 ones and (byte) 1
            // counts one.
            acc += Integer.bitCount(b) ^ mixed;
            int tmp = mult - (acc * acc - (mixed ^ Integer.reverse(seed)));
            mixed = Integer.highestOneBit(seed) ^ acc;
            int sel = ((mixed | tmp) ^ mixed & 0x188) & 3;
            if (sel == 0) {
                tmp = (tmp ^ Integer.reverseBytes(seed)) - (acc + b);
            } else if (sel == 1) {
                acc -= mixed - seed - (mixed - b);
            } else if (sel == 2) {
                acc += Integer.reverseBytes(b) ^ acc;
            } else if (sel == 3) {
                acc ^= mixed + b;
            } else {
                acc = acc + mixed ^ seed * acc;
            }
            // The byte masked with 0x1f sets the shift of mixed, and even a negative,
            // sign-extended byte yields a distance of 0..31.
            mult = tmp + ((mixed + acc) * 19 - (mixed << (b & 0x1f)));
            result[i] = (byte) (Integer.rotateLeft(acc, 31) + mult ^ mixed);
        }
        return result;
    }

    /**
     * Follows the same output rule as scaleDoubles with a different state walk: each value times 1
     * to 128, divided by |mult| + 1. Signs, zeros, NaN and infinities therefore pass through.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 766012956;
        int mult = reversed ^ 0x2da86e1c;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            int shifted = mult >> (seed & 0x1f);
            mult += Integer.rotateLeft(mult, lowBits & 0x1f) ^ acc - acc;
            acc += Integer.rotateRight(acc, acc & 0x1f);
            int tmp;
            // Compares a masked mult with the double's low bits as signed ints; the first branch
            // also replaces mult before the divisor is formed.
            if (((mult | shifted) ^ mult & 0xa6) < lowBits) {
                tmp = shifted - (acc << (acc & 0x1f));
                mult = (acc | tmp) ^ acc & 0x3a5;
            } else {
                tmp = (mult + mult) * 215 - (shifted ^ Integer.reverse(mult));
            }
            int spread = tmp - (tmp + acc + ((acc | acc) ^ acc & 0xf7));
            result[i] = values[i] * (((Integer.rotateLeft(acc, 8) + mult ^ spread) & 0x7f) + 1.0)
                    / (Math.abs((double) mult) + 1.0);
        }
        return result;
    }
}
