/*
 * Turns strings, ints, long arrays, int matrices and string maps into deterministic hashes,
 * splits, histograms, buckets and index lookups. It does this by running small mixing state
 * machines over three int registers, mostly named state, acc and mix. Each method starts those
 * registers from the public seed field and a method-specific constant, walks a capped slice of its
 * input, and builds its result from the final or per-step register values; seed is the only class
 * state read, so calls may come in any order. Strings are capped at 64 chars, arrays at 32
 * elements, matrices at 16 by 16 and requested lengths at 0 to 64, while maps are walked whole.
 * Many 64-bit results put one mixed int in the high word and acc, zero-extended, in the low word,
 * and the pair methods also take a gcd with Euclid's loop.
 */
package app.hash142;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash101.HashMixer5;

/**
 * Seeded hashing utility: deterministic mixing functions over strings, ints and arrays.
 */
public final class SeededHasher {

    /**
     * Public and mutable. Each method reads it at call time as the root of its starting registers,
     * so reassigning it changes every later result on this instance.
     */
    public int seed = 315339;
    public final long key;

    /**
     * Only key is set here; seed keeps its initializer, so every fresh instance starts from the
     * same seed until a caller reassigns it.
     */
    public SeededHasher() {
        key = 693547220L;
    }

    /**
     * Cuts the first 64 chars of s, in order, into pieces whose concatenation equals that prefix;
     * null acts as empty and yields an empty array. A piece closes after a char whenever bits 0
     * and 2 of the boundary value are both zero, so piece lengths depend on the seed and on every
     * earlier char.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 693548215;
        int mix = bitCount ^ 0x2956b4b7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            int step;
            // Integer.reverse moves the char's 16 bits into the top half, so this is a signed
            // compare of a possibly negative int with state; the outcome decides whether mix is
            // rebuilt from c and acc before step is formed.
            if ((Integer.reverse(c) ^ state) < state) {
                mix = state + c + (acc >> (c & 0x1f));
                step = state + mix;
            } else {
                step = state + c;
            }
            int sum = acc + step;
            // Only the low five bits of c pick the shift, so 'a' (97) and 'A' (65) both shift by
            // 1.
            int shift = c & 0x1f;
            // Shift and multiply bind before XOR: (sum << shift) ^ (sum * c) is formed first, then
            // XORed with sum.
            int hashed = sum ^ (sum << shift ^ sum * c);
            // With rounds at 1 the body runs exactly once: next is 0, the break is skipped, and
            // rounds then drops to 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((seed + mix) * 229 > mix) {
                    mix += mix >>> (mix & 0x1f) ^ (Integer.reverseBytes(state) ^ mix);
                } else {
                    state += state;
                }
                rounds = next;
            }
            int folded = hashed ^ Integer.rotateRight(mix, hashed & 0x1f) - (seed + mix) * 465;
            acc = folded + (Integer.rotateRight(mix, shift) ^ (folded + folded) * 81);
            builder = builder.append(c);
            // Rotate binds first, then minus, then XOR with state; mask 5 tests bits 0 and 2, and
            // both must be zero to close the current piece.
            if (((Integer.rotateLeft(acc, 16) - mix ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the tail that never met the boundary test, so no char is dropped; empty input
        // adds no piece.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes a, b and seed through four rounds, then returns the gcd of two offset magnitudes XORed
     * with a mixed int.
     */
    public long pairHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x2956b13a;
        int mix = acc - (seed + acc) * 923;
        for (int round = 0; round < 4; round++) {
            int base = seed;
            mixed -= (mix + base) * 367;
            mix -= (0x2956b13a ^ mixed) - (base + 693547322);
        }
        int rotated = 693547322 + Integer.rotateRight(mixed, 26);
        // x ^ x is always 0, so zero adds nothing to salt or to left, and left's offset is just
        // the +1.
        int zero = mix ^ mix;
        int salt = rotated + (zero + a);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the +1 terms
        // make both operands at least 1, so the loop below always ends with a nonzero gcd.
        long left = Math.abs((long) a) + (zero & 0xff) + 1L;
        long right = Math.abs((long) b) + (salt & 0xff) + 1L;
        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            // Trace with left 12 and right 18: (12,18) -> (18,12) -> (12,6) -> (6,0), and 6 is
            // returned as prev; when left starts smaller, the first pass just swaps the pair.
            long prev = left;
            left = right;
            if (left == 0L) {
                // Plus binds before XOR, so zero ^ (rotateLeft(salt, 29) + mix) is formed as an
                // int, sign-extended to long and XORed with the gcd; a negative term fills the
                // upper 32 bits with ones first.
                return prev ^ (zero ^ Integer.rotateLeft(salt, 29) + mix);
            }
            right = prev % left;
        }
    }

    /**
     * Produces min(64, max(0, count)) longs, so a zero or negative count gives an empty list.
     * Because count feeds the starting mix and state, a shorter list need not be a prefix of a
     * longer one.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 693547267;
        int state = bitCount ^ 0x2956b103;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < len; pos++) {
            int base = seed;
            // Signed comparison: any negative mix + seed passes, and that path rebuilds mix from
            // acc; otherwise only state advances.
            if (mix + base < 2) {
                int t = mix - (Integer.rotateRight(acc, base & 0x1f) - (state - state));
                mix = t - ((Integer.reverseBytes(acc) ^ t) - (t + state));
            } else {
                state = (state + mix) * 453;
            }
            // acc - acc is 0, so acc grows by mix * pos, which is 0 at the first position.
            acc += mix * pos + (acc - acc);
            Integer.lowestOneBit(state);
            // Minus binds before XOR, so the trailing state - state adds 0 and mix becomes (state
            // | pos) ^ (state & 0x3da).
            mix = (state | pos) ^ state & 0x3da ^ state - state;
            state ^= (mix + mix) * 863 - (mix + acc) * 779;
            Integer.bitCount(acc);
            for (int round = 0; round < 3; round++) {
                acc += (mix | acc) ^ mix & 0x267;
            }
            // High word is (rotateLeft(acc, 29) - state) ^ mix; low word is acc masked to 32
            // unsigned bits, so the halves never overlap.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns one running total per element of the first 32 ints: out[k] is the wrapping sum of
     * the per-element longs for elements 0 through k, and null gives a zero-length array.
     */
    public long[] cumulativeHashes(int[] ints) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2956b18b;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        int pos = 0;
        while (pos < count) {
            int value = ints[pos];
            for (int round = 0; round < 3; round++) {
                // The shift distance is state's low five bits, so the constant moves 0 to 31
                // places before it is added.
                state += 693547403 << (state & 0x1f);
                int base = seed;
                mix = 693547403 + base - mix * base;
            }
            int t;
            // Signed test, so any negative left side passes; only this branch folds value into
            // state and t, otherwise the step uses mix alone.
            if ((Integer.reverse(value) ^ mix) <= 5) {
                state ^= value;
                t = mix ^ (value + 693547403) * 269;
            } else {
                t = mix & 0x3aa ^ (mix | 0x2956b18b);
            }
            // The right side is ((t ^ rotateRight(state, seed & 0x1f)) + constant) ^ (state +
            // state), computed from the old state before += adds it.
            state += (t ^ Integer.rotateRight(state, seed & 0x1f)) + 693547403 ^ state + state;
            // AND binds before XOR, so the low word is always the constant's low 32 bits and only
            // the high word follows state; each step adds that same low word to total, carrying
            // into the high half on overflow.
            total += (long) (Integer.rotateLeft(693547403, 17) ^ state) << 32 ^ 693547403 & 0xffffffffL;
            out[pos] = total;
            pos++;
            // Resetting mix means every element after the first starts its three rounds from mix 0
            // rather than from the previous element's mix.
            mix = 0;
        }
        return out;
    }

    /**
     * Emits one char per input char, reading the first 64 chars from last to first and mapping
     * each into 32..95 (space through underscore); null or empty input gives an empty string.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 693547847;
        int mix = reverse ^ 0x2956b347;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            Integer.lowestOneBit(c);
            Integer.rotateLeft(acc, state & 0x1f);
            int base = seed;
            int prod = mix * base;
            acc += (base + prod) * 423 + Integer.rotateRight(mix, c & 0x1f);
            // The two low bits of acc ^ c pick the update: 0 rebuilds mix, 1 and 2 alter only
            // prod, and 3 rewrites acc.
            int branch = (acc ^ c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = mix * acc ^ acc;
                    } else {
                        // prod -= prod ^ mix; this prod reaches the output only through u below.
                        prod -= prod ^ mix;
                    }
                } else {
                    prod += (acc + prod) * 157 + (mix + prod) * 49;
                }
            } else {
                mix = seed + acc + (mix ^ prod);
            }
            // AND binds before XOR: (acc | mix) ^ (acc & 0x92).
            int t = (acc | mix) ^ acc & 0x92;
            int base2 = seed;
            int u = t - (prod << (base2 & 0x1f)) ^ prod;
            state = u - (acc + mix + ((base2 | u) ^ u & 0x231));
            // Masking to six bits and adding 32 keeps every output char in 32..95; a masked value
            // of 0 gives a space and 33 gives 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 chars of s from last to first, with salt XORed into seed at the start;
     * null acts as empty, whose result depends on salt and seed alone.
     */
    public int hashString(String s, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 693547814;
        int state = bitCount ^ 0x2956b326;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            // Each char is XORed straight into state before the branch, so the char steers which
            // branch runs.
            state ^= s.charAt(len - 1 - pos);
            int base = seed;
            // (mix + seed) * 681 can wrap negative; the branch is chosen on the wrapped signed
            // value.
            if ((mix + base) * 681 < state) {
                state -= (mix + mix) * 705;
            } else {
                mix ^= acc * mix - (acc ^ state);
            }
            int prod = acc * base;
            state -= (state + base) * 163 + prod * base;
            // AND binds before XOR: (seed | state) ^ (state & 0xab) is subtracted after prod -
            // mix.
            mix = prod - mix - ((base | state) ^ state & 0xab);
            acc = Integer.rotateRight(mix, prod & 0x1f);
        }
        // Evaluated as (rotateLeft(acc, 15) + state) ^ mix.
        return Integer.rotateLeft(acc, 15) + state ^ mix;
    }

    /**
     * Folds up to the first 32 longs, in order, into one long; each value is reduced to an int by
     * XORing its high and low halves, and null gives a result fixed by seed.
     */
    public long foldLongs(long[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 693547515;
        int mix = reverseBytes ^ 0x2956b1fb;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = xs[pos];
            // XORs the high half into the low half, e.g. 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int base = seed;
            int prod = mix * folded;
            int t = acc ^ (mix + base) * 937 - prod;
            // Shift binds before AND: branch is (state << (state & 0x1f)) & 3, which is 0 for any
            // shift of 2 or more. A shift of 0 gives state & 3 and a shift of 1 gives 0 or 2, so
            // branches 1 and 3 need state's low five bits to be 0.
            int branch = state << (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t = mix ^ folded;
                    } else {
                        state -= mix + t;
                    }
                } else {
                    t = (t + folded) * 639 + (state + state) * 989;
                }
            } else {
                mix ^= prod;
            }
            acc = t ^ ((mix | t) ^ mix & 0x324) + (state - base);
            int u = mix + (base * acc - (state + acc));
            int w = (state ^ u) + Integer.rotateLeft(u, u & 0x1f);
            // Needs the rotated acc to equal 2 exactly; otherwise mix is rebuilt from w, state and
            // acc.
            if (Integer.rotateRight(acc, folded & 0x1f) == 2) {
                state -= folded * state + (Integer.reverseBytes(acc) ^ state);
                mix = w + (seed ^ w);
            } else {
                mix = w - (Integer.bitCount(state) ^ acc);
            }
        }
        // High word (rotateLeft(acc, 12) - mix) ^ state, low word acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map: each entry, in the input's iteration order, is stored
     * under prefix + key + a hex suffix from the running registers, with its value passed through
     * String.valueOf. A null map gives an empty map, a null prefix acts as empty, and the input
     * map is only read.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 693547852;
        int mix = bitCount ^ 0x2956b34c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so such a key is hashed and
            // prefixed as that text.
            String entryKey = String.valueOf(entry.getKey());
            int hashCode = entryKey.hashCode();
            int base = seed;
            int t = state + ((mix >> (base & 0x1f)) + (state + base) * 417);
            int shift = acc & 0x1f;
            int u = t + ((t + mix) * 847 ^ acc >>> shift);
            int w = u ^ (u + mix) * 341;
            state = w ^ (w + base) * 379 + (acc ^ w);
            // Signed compare; the first arm mixes the key's hashCode into state and acc, the
            // second only into mix, so earlier keys shape later suffixes.
            if ((mix ^ acc) <= state) {
                state = (acc + hashCode) * 197 + mix * base;
                acc += (acc << (hashCode & 0x1f)) + (state >>> (base & 0x1f));
            } else {
                mix += (hashCode ^ acc) - Integer.rotateLeft(mix, shift);
            }
            // toHexString gives 1 to 8 lowercase digits without leading zeros; if two entries
            // compose the same key, put keeps the later value.
            out.put(prefix + entryKey + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, taken in reverse, into pieces; joining the returned pieces
     * gives that prefix reversed, so abc may come back as cb and a.
     */
    public String[] splitByMask(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 693547884;
        int mix = reverse ^ 0x2956b36c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            int base = seed;
            // The product (acc + seed) * 13 is formed first, then its two low bits choose one of
            // four updates.
            int branch = (acc + base) * 13 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= state - base;
                    } else {
                        state = acc - base;
                    }
                } else {
                    int shift = state & 0x1f;
                    acc -= Integer.rotateLeft(mix, shift) + Integer.rotateLeft(mix, shift);
                }
            } else {
                acc += Integer.rotateLeft(state, state & 0x1f) + (mix + c) * 163;
            }
            int t;
            // The else path runs only when the wrapped (acc + acc) * 543 equals state exactly.
            if ((acc + acc) * 543 != state) {
                mix += mix * mix + ((seed | acc) ^ acc & 0xa8);
                t = state + Integer.rotateLeft(mix, state & 0x1f);
            } else {
                // state | state is state and acc ^ acc is 0, so t works out to state & 0xc: only
                // bits 2 and 3 survive, giving 0, 4, 8 or 12.
                t = state - (((state | state) ^ state & 0xc) - (acc ^ acc));
            }
            int u = mix + ((t | acc) ^ t & 0x2f5);
            int w = t ^ (Integer.reverse(c) ^ acc);
            mix = u ^ Integer.rotateRight(acc, c & 0x1f);
            state = w + (acc + c);
            builder = builder.append(c);
            // Mask 7: the three low bits must all be zero to close a piece.
            if (((Integer.rotateLeft(acc, 20) - mix ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Scans the first 32 elements and records pos whenever the derived value equals target. found
     * is overwritten on each hit, so the result is the highest matching index, or -1 for no hit,
     * null or empty input.
     */
    public int findFirstMatch(int[] xs, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 693548123;
        int state = bitCount ^ 0x2956b45b;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = xs[pos];
            Integer.highestOneBit(state);
            for (int round = 0; round < 4; round++) {
                // mix | mix is mix, so the right operand is mix with bits 0x3a1 cleared, XORed
                // with acc + state before the subtraction.
                state -= acc + state ^ ((mix | mix) ^ mix & 0x3a1);
            }
            Integer.rotateLeft(mix, seed & 0x1f);
            // mix is rebuilt from seed and state alone at each element.
            mix = Integer.highestOneBit(seed) ^ state ^ Integer.rotateLeft(state, seed & 0x1f);
            int base = seed;
            int t = acc + (state + base);
            // The element value enters here only, through (value | t) ^ (t & 0x370).
            acc = t + (((value | t) ^ t & 0x370) - (base ^ t));
            if ((Integer.rotateLeft(acc, 14) - state ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Mixes a, b and seed into u, w and state without loops, then returns the gcd of two offset
     * magnitudes XORed with a mixed int.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int state = Integer.reverse(mixed) ^ 0x2956b37c;
        int shift = a & 0x1f;
        int u = mixed + (693547900 << shift);
        int w = 693547900 + Integer.rotateLeft(u, state & 0x1f);
        // (u + w) & 3 selects: 0 subtracts from state, 1 XORs state * a into state, 2 rewrites w,
        // 3 rebuilds state from u | w and u & 0x1b1.
        int branch = u + w & 3;
        if (branch != 0) {
            int part;
            if (branch != 1) {
                if (branch == 2) {
                    // state ^ state is 0, so w becomes w * u.
                    w = w * u + (state ^ state);
                } else {
                    state = u | w;
                    part = u & 0x1b1;
                    state ^= part;
                }
            } else {
                part = state * a;
                state ^= part;
            }
        } else {
            state -= Integer.rotateRight(w, shift) + state * state;
        }
        // Equals -a in wrapping arithmetic whatever state holds, e.g. a = 5 gives -5 and a =
        // Integer.MIN_VALUE gives Integer.MIN_VALUE.
        int diff = state - (state + a);
        // Widened before abs; offsets of 1 to 256 keep both operands positive, so the loop below
        // ends.
        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            // Trace with left 21 and right 6: (21,6) -> (6,3) -> (3,0), returning 3.
            long prev = left;
            left = right;
            if (left == 0L) {
                // u ^ (rotateLeft(w, 19) + diff) is an int, sign-extended to long before the XOR
                // with the gcd.
                return prev ^ (u ^ Integer.rotateLeft(w, 19) + diff);
            }
            right = prev % left;
        }
    }

    /**
     * Walks the first 32 values from last to first and groups them into buckets 0..12 of a
     * key-sorted map. Each stored entry is value ^ mix at that step, not the value itself, and
     * only buckets that receive an entry appear.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 693548161;
        int mix = reverseBytes ^ 0x2956b481;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; pos < count; pos++) {
            int value = values[count - 1 - pos];
            state ^= ((seed | mix) ^ mix & 0x3bd) - (acc + state) * 265;
            mix = Integer.rotateLeft(mix, mix & 0x1f) ^ (seed + acc) * 431;
            int rounds = 3;
            do {
                // The shift binds before ==, so the first arm runs only when (state >> (state &
                // 0x1f)) is exactly 3; the do-while makes three passes.
                state ^= state >> (state & 0x1f) == 3
                        ? acc * mix ^ (state + value) * 785
                        : mix - state + (acc >>> (acc & 0x1f));
            } while (--rounds > 0);
            // acc ^ acc is 0, so acc grows by (mix | state) ^ (mix & 0xe0).
            acc -= (acc ^ acc) - ((mix | state) ^ mix & 0xe0);
            // Clearing the sign bit keeps % 13 non-negative, so keys stay in 0..12; without it a
            // negative value could give keys down to -12.
            int bucket = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Mixes one int with seed in a fixed number of steps; value also sets the final shift distance
     * and one rotation.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int rev = Integer.reverse(mixed) ^ 0x2956b203;
        int shift = value & 0x1f;
        int acc = rev + Integer.rotateRight(693547523, shift);
        int t;
        if ((mixed + mixed) * 7 > acc) {
            acc -= Integer.reverse(mixed) ^ acc;
            t = mixed - (acc - mixed);
        } else {
            t = mixed + (seed ^ acc);
        }
        int u = t ^ ((seed | 0x2956b203) ^ 0x202) - (Integer.highestOneBit(t) ^ t);
        int mul = 0x2956b203 ^ acc * 693547523;
        // Single pass: next is 0 inside, so mul << (next & 0x1f) is just mul and the test is mul <
        // acc.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (mul << (next & 0x1f) < acc) {
                acc += mul * value + Integer.rotateRight(u, mul & 0x1f);
            } else {
                // mul - mul is 0, so acc is XORed with highestOneBit(acc) ^ u.
                acc ^= mul - mul + (Integer.highestOneBit(acc) ^ u);
            }
            rounds = next;
        }
        // AND binds before XOR: (u | mul) ^ (u & 0x267) ^ u.
        int folded = (u | mul) ^ u & 0x267 ^ u;
        // folded >> shift is arithmetic, so a negative folded brings in ones before the XOR with
        // mul and the rotation.
        return folded ^ Integer.rotateLeft(folded >> shift ^ mul, 3) ^ acc;
    }

    /**
     * Splits the first 64 chars of s, in order, into pieces whose concatenation is that prefix; a
     * piece ends when bit 1 of the boundary value is zero, and null acts as empty.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 693547962;
        int mix = reverse ^ 0x2956b3ba;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            int t = acc - (Integer.highestOneBit(mix) ^ mix ^ (Integer.bitCount(acc) ^ state));
            state ^= mix ^ c;
            int u = t + (mix + mix) * 517;
            for (int round = 0; round < 2; round++) {
                // Unsigned shift of mix by seed's low five bits, then a signed compare with u.
                if (mix >>> (seed & 0x1f) < u) {
                    // u - u is 0, so this arm leaves u unchanged; only the else arm rebuilds mix.
                    u -= u - u;
                } else {
                    mix = state + round - (mix + u);
                }
            }
            // Plus binds before XOR: acc = u - ((u + state) ^ rotateLeft(mix, c & 0x1f)).
            acc = u - (u + state ^ Integer.rotateLeft(mix, c & 0x1f));
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus a hex suffix from 0 to
     * 1f; a null item counts under the empty string plus its suffix. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 693548216;
        int mix = reverseBytes ^ 0x2956b4b8;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String item = items[pos];
            if (item != null) {
                item.hashCode();
            }
            Integer.rotateLeft(state, state & 0x1f);
            // The registers evolve from seed and position alone and item text never reaches them,
            // so the suffix at a given position is the same whatever the items are.
            for (int round = 0; round < 4; round++) {
                acc += Integer.highestOneBit(acc) ^ acc ^ (acc + mix) * 87;
            }
            state -= seed ^ acc;
            mix *= state;
            // mix - mix is 0, so t equals acc.
            int t = acc ^ mix - mix;
            acc = t ^ Integer.reverse(t);
            String raw = items[pos];
            // trim strips leading and trailing chars up to space, so " a " and "a" share a key
            // whenever their suffixes match.
            String bucketKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x1f);
            // A missing key starts at 1 and an existing one is incremented, so every stored count
            // is at least 1.
            Integer prev = counts.get(bucketKey);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(bucketKey, total);
        }
        return counts;
    }

    /**
     * Mixes value with seed through three fixed rounds and one sign-based choice, returning an
     * int.
     */
    public int mixSeed(int value) {
        int reverseBytes = Integer.reverseBytes(seed ^ value);
        int acc = 693547864;
        int mix = reverseBytes ^ 0x2956b358;
        int t = mix ^ value;
        int u = mix - Integer.rotateLeft(t, value & 0x1f);
        // t ^ t is 0, so w starts as t ^ 0x2956b358, and the loop below replaces it.
        int w = (t ^ t) + (t ^ 0x2956b358);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // acc -= (u + u) * 827 - (acc + value); the next line sets w afresh from acc, so only
            // the last round's w survives.
            acc -= (u + u) * 827 - (acc + value);
            w = (Integer.highestOneBit(seed) ^ acc) + (acc - acc);
            rounds = next;
        }
        int base = seed;
        int v = acc - (u - base ^ w * u);
        // The test v + v <= v holds for v <= 0 unless doubling wraps: v = 0 or -3 take the first
        // arm and v = 5 the second. v = 1500000000 wraps to a negative double and takes the first
        // arm; v = -1500000000 wraps positive and takes the second.
        int tail = v + v <= v
                ? w + v - (u ^ Integer.reverseBytes(base)) ^ (w + w) * 495
                : u - ((w ^ value) + (u - value));
        // Evaluated as w ^ (rotateLeft(v, 31) + tail).
        return w ^ Integer.rotateLeft(v, 31) + tail;
    }

    /**
     * Counts the first 32 items under keys of the trimmed item plus a hex suffix 0..1f, in
     * first-seen order; a null item counts under the empty string plus its suffix.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 693548100;
        int mix = reverseBytes ^ 0x2956b444;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String item = items[pos];
            if (item != null) {
                item.hashCode();
            }
            int base = seed;
            // Adds (acc | seed) ^ (acc & 0x13c); item text never enters acc, mix or state, and
            // state stays equal to seed for the whole loop.
            acc += (acc | base) ^ acc & 0x13c;
            int t = mix ^ acc * base + (acc ^ acc);
            mix = t - (Integer.rotateLeft(acc, base & 0x1f) ^ (t ^ acc));
            // Four passes with next 3, 2, 1, 0; each computes (mix - acc * mix) ^ (acc - next).
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix - acc * mix ^ acc - next;
                rounds = next;
            }
            String raw = items[pos];
            // The suffix is ((rotateLeft(acc, 26) + mix) ^ state) & 0x1f, so it depends only on
            // seed and position and runs from 0 to 1f.
            String bucketKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x1f);
            Integer prev = counts.get(bucketKey);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(bucketKey, total);
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, range)) longs. Each position rebuilds acc from the carried mix and
     * the fixed rev instead of accumulating it, and revIdx feeds a countdown into the next mix.
     */
    public List<Long> scrambleLongs(int range) {
        int mix = seed ^ range;
        int rev = 0x2956b2af ^ Integer.reverse(mix);
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, range));
        for (int pos = 0; pos < len; pos++) {
            // revIdx runs from len - 1 down to 0.
            int revIdx = len - 1 - pos;
            int base = seed;
            int t = mix + (mix ^ base);
            int prod = base * rev;
            int acc = prod + (t - prod ^ (Integer.lowestOneBit(rev) ^ rev));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Runs once with next 0, computing acc ^= (acc * 465 == t) ? bitCount(acc) ^ acc :
                // acc. The usual arm XORs acc with itself and leaves 0; on exact equality acc
                // becomes bitCount(acc).
                acc ^= (acc + next) * 465 == t ? Integer.bitCount(acc) ^ acc : acc - next;
                rounds = next;
            }
            // Plus binds before XOR: mix = t ^ (revIdx + acc).
            mix = t ^ revIdx + acc;
            // Low word acc zero-extended; high word (rotateLeft(acc, 7) - rev) ^ mix. The cast and
            // shift bind before the outer XOR.
            list.add(Long.valueOf(acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 7) - rev ^ mix) << 32));
        }
        return list;
    }

    /**
     * Returns the highest index among the first 32 whose derived value equals target, else -1; the
     * element enters through t and acc before four rounds.
     */
    public int findLastMatch(int[] xs, int target) {
        int mix = seed ^ target;
        Integer.reverseBytes(mix);
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        int acc = 693548193;
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = xs[pos];
            int t = (acc + acc) * 699 + ((acc | value) ^ acc & 0x267);
            // acc - (value + acc + X) leaves -(value + (seed + t) * 147) in wrapping arithmetic,
            // so the old acc cancels.
            acc -= value + acc + (seed + t) * 147;
            int rounds = 4;
            // Four passes; each updates mix from the current t, then recomputes t from acc, which
            // stays fixed during these passes.
            do {
                mix += mix - t + (t ^ Integer.reverseBytes(t));
                int base = seed;
                t = Integer.rotateRight(acc, base & 0x1f) + (acc + base) * 703;
            } while (--rounds > 0);
            if ((Integer.rotateLeft(acc, 9) + t ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Tallies the first 64 chars into four buckets, each char adding 1 to 4 to one bucket, so for
     * 3 chars the bucket sum lies between 3 and 12; null or empty input gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int bitCount = Integer.bitCount(seed);
        int acc = 693547497;
        int mix = bitCount ^ 0x2956b1e9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            Integer.highestOneBit(seed);
            int rotateLeft = Integer.rotateLeft(acc, seed & 0x1f);
            // The else arm runs only when mix ^ c is exactly 4.
            if ((mix ^ c) != 4) {
                // The shift distance is (mix - (rotateLeft(rotateLeft, seed & 0x1f) ^ (mix *
                // acc))) & 0x1f; acc >> it is arithmetic, and c + acc is then subtracted.
                mix = (acc >> (mix - (Integer.rotateLeft(rotateLeft, seed & 0x1f) ^ mix * acc) & 0x1f)) - (c + acc);
            } else {
                acc += Integer.rotateLeft(acc, seed & 0x1f);
            }
            mix ^= acc - seed;
            // The sign bit is cleared before % 4, so the index is 0..3, and the increment (mix &
            // 3) + 1 lies in 1..4.
            counts[((Integer.rotateLeft(acc, 17) ^ rotateLeft ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines p, q and seed in two fixed rounds. mixed is symmetric in p and q, but p also enters
     * acc and the round update on its own, so the two arguments play different roles.
     */
    public int combineInts(int p, int q) {
        int mixed = q ^ p ^ seed;
        Integer.reverseBytes(mixed);
        int acc = 693547933 - p + (Integer.reverseBytes(seed) ^ 0x2956b39d);
        int base = seed;
        int mix = (693547933 + base) * 679 ^ ((base | mixed) ^ mixed & 0xa5);
        int rounds = 2;
        do {
            mix -= (acc ^ p) - (mixed >>> (mix & 0x1f));
            // acc += acc * mixed multiplies acc by 1 + mixed with wrapping; mixed = -1 zeroes it.
            acc += acc * mixed;
        } while (--rounds > 0);
        int t = acc + (seed + mix ^ (Integer.bitCount(mixed) ^ mixed));
        // Evaluated as (rotateLeft(mix, 8) + t) ^ mixed.
        return Integer.rotateLeft(mix, 8) + t ^ mixed;
    }

    /**
     * Returns the highest index among the first 32 whose derived value equals target, or -1.
     */
    public int scanMatchIndex(int[] xs, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 693547364;
        int state = reverseBytes ^ 0x2956b164;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = xs[pos];
            state -= seed * acc;
            mix ^= Integer.rotateRight(mix, state & 0x1f);
            Integer.bitCount(seed);
            // Each pass sets acc to acc - (state + acc), which is -state, so after four passes acc
            // equals -state; state 7 leaves acc at -7.
            for (int round = 0; round < 4; round++) {
                acc -= state + acc;
            }
            // AND binds before XOR: acc -= acc * mix - ((seed | mix) ^ (mix & 0x162)).
            acc -= acc * mix - ((seed | mix) ^ mix & 0x162);
            if ((Integer.rotateLeft(acc, 3) - state ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Tallies the first 64 chars, in order, into twelve buckets, adding 1 to 4 per char; null or
     * empty gives all zeros.
     */
    public int[] histogramTwelve(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 693547713;
        int mix = bitCount ^ 0x2956b2c1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            int rounds = 3;
            // Inside the body rounds takes 3, 2 and 1, feeding both the test and the acc update.
            do {
                if (acc - rounds <= state) {
                    mix -= (Integer.bitCount(acc) ^ acc) - (seed + mix) * 77;
                } else {
                    acc -= (acc ^ rounds) + (seed + state) * 183;
                }
            } while (--rounds > 0);
            Integer.rotateLeft(state, acc & 0x1f);
            // acc is reset from mix and c at each char, so the rounds above reach later steps only
            // through mix.
            acc = mix - c;
            int t = mix ^ acc >> (c & 0x1f);
            int u = t - (state + state - Integer.rotateRight(t, acc & 0x1f));
            // u ^ (c ^ u) equals c, so mix becomes the char code itself; 'A' sets mix to 65.
            mix = u ^ (c ^ u);
            // Sign-cleared % 12 gives index 0..11. Since mix equals c here, the increment is (c &
            // 3) + 1, so 'A' adds 2.
            buckets[((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one char in 32..95 per input char, reading the first 64 chars from last to first; null
     * acts as empty.
     */
    public String encodeChars(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 693547377;
        int mix = reverseBytes ^ 0x2956b171;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            for (int round = 0; round < 3; round++) {
                int base = seed;
                // (acc | seed) ^ (acc & 0x3ba) is compared, as a signed int, with round 0, 1 and
                // 2.
                if (((acc | base) ^ acc & 0x3ba) > round) {
                    state -= acc ^ state;
                } else {
                    mix = (Integer.bitCount(base) ^ acc) - (acc + state) * 431;
                }
            }
            int t = Integer.reverse(c) ^ acc;
            int base = seed;
            int u = state ^ (t ^ state - base);
            mix = mix + (u ^ base) - ((u | acc) ^ u & 0x172);
            state = u + Integer.rotateLeft(u, acc & 0x1f);
            acc -= Integer.rotateRight(state, seed & 0x1f);
            // (state >>> (acc & 0x1f)) & 3 selects: 0 grows state, 1 subtracts state + mix from
            // mix, 2 doubles acc and scales it by 353, 3 subtracts a char-dependent part from mix.
            int branch = state >>> (acc & 0x1f) & 3;
            if (branch != 0) {
                int part;
                if (branch != 1) {
                    if (branch == 2) {
                        acc = (acc + acc) * 353;
                    } else {
                        // AND binds before XOR and plus before XOR: ((c | mix) ^ (mix & 0x1a0)) ^
                        // (seed + acc).
                        part = (c | mix) ^ mix & 0x1a0 ^ seed + acc;
                        mix -= part;
                    }
                } else {
                    part = state + mix;
                    mix -= part;
                }
            } else {
                state += (acc << (mix & 0x1f)) + (state - seed);
            }
            // ((rotateLeft(acc, 24) + mix) ^ state) & 0x3f, plus 32, keeps the output char in
            // 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds the first 32 longs, from last to first, into one long; null or empty input gives a
     * value fixed by seed.
     */
    public long foldLongsAlt(long[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 693547362;
        int mix = reverse ^ 0x2956b162;
        int pos = 0;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        for (; pos < count; pos++) {
            long value = xs[count - 1 - pos];
            int folded = (int) (value ^ value >>> 32);
            // zero is always 0, so the state update below works out to (highestOneBit(folded) ^
            // acc) - seed - rotateLeft(acc, seed & 0x1f).
            int zero = acc - acc;
            mix += (mix | folded) ^ mix & 0x198 ^ ((acc | mix) ^ acc & 0xe1);
            state = zero - (((seed | zero) ^ zero & 0x210) - (Integer.highestOneBit(folded) ^ acc))
                    - Integer.rotateLeft(acc, seed & 0x1f);
            // Branches 2 and 3 share the acc update, 1 rewrites mix from folded, and 0 adjusts
            // state.
            int branch = ((mix | acc) ^ mix & 0x3c4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = ((seed | acc) ^ acc & 0xfc) + Integer.rotateRight(mix, acc & 0x1f) ^ acc;
                } else {
                    mix = folded + acc ^ mix;
                }
            } else {
                state -= acc - seed - (acc << (acc & 0x1f));
            }
        }
        // High word rotateLeft(acc, 1) ^ state ^ mix, low word acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the highest index among the first 32 whose derived value equals target, or -1.
     */
    public int findMatchIndex(int[] xs, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 693547491;
        int state = reverseBytes ^ 0x2956b1e3;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        int match = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = xs[pos];
            // Minus and multiply bind before XOR: (state - acc) ^ (acc * acc).
            state = state - acc ^ acc * acc;
            int base = seed;
            int t = mix - (((state | base) ^ state & 0x1a2) - (base ^ mix));
            mix = t + Integer.rotateLeft(t, acc & 0x1f);
            acc ^= state ^ mix;
            // Arithmetic shift of mix by the value's low five bits, then a signed compare; the
            // element steers this branch and enters state only in the first arm.
            if (mix >> (value & 0x1f) > state) {
                state += mix * acc + (value ^ acc);
                mix += acc * acc;
            } else {
                acc += (acc | mix) ^ acc & 0x41;
            }
            if ((Integer.rotateLeft(acc, 30) + state ^ mix) == target) {
                match = pos;
            }
        }
        return match;
    }

    /**
     * Emits one char in 32..95 per input char, reading the first 64 chars from last to first; null
     * acts as empty.
     */
    public String mixChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 693547637;
        int mix = reverse ^ 0x2956b275;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            int shift = mix & 0x1f;
            int t = acc + ((state >> shift) - Integer.rotateLeft(acc, shift));
            // Plus and minus bind before XOR: (state + mix) ^ (mix - seed).
            int u = state + mix ^ mix - seed;
            acc = t + (u ^ c);
            for (int round = 0; round < 3; round++) {
                // Tests mix + u == round for rounds 0, 1 and 2; each miss rewrites u as mix -
                // round + 2u, so later tests see a new u.
                if (mix + u == round) {
                    acc += (acc | u) ^ acc & 0x30d ^ acc * u;
                } else {
                    u = mix - round + (u + u);
                }
            }
            // Evaluated as u + ((c * u) ^ (u + u)).
            state = u + (c * u ^ u + u);
            builder.append((char) (((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 chars, in order, into pieces, closing one when the two low bits of the
     * boundary value are zero; joining the pieces gives the prefix back.
     */
    public String[] splitByFlag(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 693547956;
        int mix = bitCount ^ 0x2956b3b4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            int t = state + (mix - state - (state ^ acc));
            for (int round = 0; round < 3; round++) {
                // t and mix both advance three times, with mix gaining reverse(t) ^ t on each
                // pass.
                t += (t + acc) * 509;
                mix += Integer.reverse(t) ^ t;
            }
            // Unless t ^ reverse(t) is exactly 8, mix becomes (mix | acc) ^ (mix & 0xb4) ^ mix.
            if ((t ^ Integer.reverse(t)) != 8) {
                mix = (mix | acc) ^ mix & 0xb4 ^ mix;
            }
            state = (mix | c) ^ mix & 0x279;
            // The three copies of acc reduce to one, so acc becomes acc ^ mix ^
            // highestOneBit(mix).
            acc ^= mix ^ acc ^ (Integer.highestOneBit(mix) ^ acc);
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 3) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Hashes up to 16 rows and 16 cells per row into one long. Within a row the first 16 cells are
     * read from last to first, null rows are skipped and ragged rows are allowed.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 693547999;
        int mix = reverse ^ 0x2956b3df;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols is at most both 16 and the row length, so the index stays in range; a
                    // 20-cell row reads cells 15 down to 0.
                    int value = grid[row][cols - 1 - col];
                    int base = seed;
                    int t = acc + (mix * base + (mix << (value & 0x1f)));
                    int u = state + ((mix | t) ^ mix & 0xa1);
                    mix ^= u - mix ^ (t ^ base);
                    state = u + base * u;
                    int w = (t + state) * 527 - ((t | mix) ^ mix & 0x240);
                    acc = (mix >>> (w & 0x1f)) + (mix - state) ^ w;
                }
            }
        }
        // High word (rotateLeft(acc, 28) + mix) ^ state, low word acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, length)) longs; mix is fixed at seed ^ length for the whole run, so
     * length shapes every element.
     */
    public List<Long> sequenceFromSeed(int length) {
        int mix = seed ^ length;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, length));
        int acc = 693547271;
        for (int pos = 0; pos < len; pos++) {
            // mix - mix is 0 and acc | acc is acc, so t is acc with bits 0x3d5 cleared; acc 0x3ff
            // gives 0x02a.
            int t = mix - mix ^ ((acc | acc) ^ acc & 0x3d5);
            // Plus binds before XOR: acc -= (acc + t) ^ (mix >>> (mix & 0x1f)).
            acc -= acc + t ^ mix >>> (mix & 0x1f);
            int rounds = 4;
            // Four passes refine t from mix, acc and t's own byte-reversed value.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = (t + mix) * 161 + t * mix;
                t = u - ((mix >> (acc & 0x1f)) - (Integer.reverseBytes(u) ^ u));
                rounds = next;
            }
            out.add(Long.valueOf((long) (t ^ (Integer.rotateLeft(acc, 14) ^ mix)) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, in order, with salt XORed into seed; each char is used only
     * through the branch choice (state - c) & 3.
     */
    public int digestWithSalt(String s, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 693547250;
        int state = reverse ^ 0x2956b0f2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            // Branch 0 XORs a mix-derived part into state, 1 XORs reverse(acc) ^ state into state,
            // 2 subtracts a rotated state from acc, 3 XORs a reverse(mix) term into acc.
            int branch = state - s.charAt(pos) & 3;
            int rounds = 2;
            int part;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= Integer.reverseBytes(mix) ^ acc;
                        } else {
                            acc ^= (Integer.reverse(mix) ^ state) + seed * state;
                        }
                    } else {
                        acc -= Integer.rotateRight(state, acc & 0x1f);
                    }
                } else {
                    part = Integer.reverse(acc) ^ state;
                    state ^= part;
                }
            } else {
                part = Integer.bitCount(mix) ^ mix ^ acc - mix;
                state ^= part;
            }
            int sum = mix + acc;
            // sum * 765 + sum * 41 equals sum * 806 in wrapping arithmetic.
            acc ^= sum * 765 + sum * 41;
            int t = mix + ((acc | acc) ^ acc & 0x1fa);
            state = (state ^ state >>> (mix & 0x1f)) - (t * t + (Integer.lowestOneBit(seed) ^ acc));
            int shift = state & 0x1f;
            mix = Integer.rotateLeft(state, shift);
            // Two passes with next 1, then 0. reverseBytes(1) is 0x01000000, so the first test
            // always sees a changed mix and takes the acc += arm; reverseBytes(0) is 0, so the
            // second always takes the other arm.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(next) ^ mix) != mix) {
                    acc += (mix ^ acc) - acc * acc;
                } else {
                    // acc ^ acc cancels and mix equals rotateLeft(state, shift) here, so acc
                    // becomes state ^ mix.
                    acc ^= acc ^ state ^ Integer.rotateLeft(state, shift);
                }
                rounds = next;
            }
        }
        return Integer.rotateLeft(acc, 14) + state ^ mix;
    }

    /**
     * Derives one int per element of the first 32 values, then sorts those derived ints, not the
     * inputs, ascending or, when asked, descending; null gives an empty array.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 693547852;
        int mix = reverseBytes ^ 0x2956b34c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int value = values[k];
            state ^= ((mix | acc) ^ mix & 0x346) - (mix + value);
            int rounds = 2;
            do {
                if (acc * state > state) {
                    mix = (Integer.reverseBytes(state) ^ state) + (state - value);
                } else {
                    mix = ((state | rounds) ^ state & 0x31b) + (mix + seed);
                }
            } while (--rounds > 0);
            Integer.rotateLeft(mix, acc & 0x1f);
            int t = (seed + state) * 87 ^ (acc + value) * 937;
            mix = t + ((acc ^ acc) - (t + acc) * 681);
            if ((Integer.lowestOneBit(value) ^ mix) > 15) {
                // mix ^ mix is 0, so acc becomes acc ^ (state + mix).
                acc = acc ^ state + mix ^ (mix ^ mix);
            } else {
                mix -= (state | acc) ^ state & 0x397;
            }
            // acc minus acc-with-bits-0x254-cleared leaves acc & 0x254; acc 0x3ff becomes 0x254.
            acc -= (acc | acc) ^ acc & 0x254;
            out[k] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Does at most 32 * 31 / 2 = 496 comparisons. Strict comparisons keep the earliest of
            // equal values as best, and with plain ints any reordering of equal values cannot be
            // seen.
            int best = i;
            for (int m = i + 1; m < n; m++) {
                boolean cond = descending ? (out[m] > out[best]) : (out[m] < out[best]);
                if (cond) {
                    best = m;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, taken from last to first, into pieces that close whenever bit 0
     * of the boundary value is zero; the pieces join to the reversed prefix.
     */
    public List<String> splitByParity(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 693547748;
        int mix = reverseBytes ^ 0x2956b2e4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            for (int round = 0; round < 2; round++) {
                // Applies (state | mix) ^ (mix & 0x380) twice, with mix unchanged between the
                // passes.
                state = (state | mix) ^ mix & 0x380;
            }
            mix = state >>> (mix & 0x1f) ^ (seed + acc) * 815;
            // AND binds before XOR: acc ^= ((mix | c) ^ (mix & 0x5c)) - (acc + state) * 943.
            acc ^= ((mix | c) ^ mix & 0x5c) - (acc + state) * 943;
            state ^= (mix | state) ^ mix & 0x2e1;
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Returns a new insertion-ordered map whose keys are s + key + a hex suffix and whose values
     * go through String.valueOf; a null map gives an empty map and a null s acts as empty.
     */
    public Map<String, String> keyedHashMap(Map<String, String> map, String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 693547958;
        int mix = bitCount ^ 0x2956b3b6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (s == null) {
            s = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String entryKey = String.valueOf(entry.getKey());
            int hashCode = entryKey.hashCode();
            // A key's hashCode enters only as a rotation distance below, but the registers carry
            // over, so input order can change every later suffix.
            int t = Integer.rotateLeft(state, acc & 0x1f) ^ (seed + mix) * 935;
            int u = t + (t << (mix & 0x1f));
            acc = u + (Integer.rotateRight(u, hashCode & 0x1f) - (u ^ mix));
            // Two passes that rebuild mix and then acc from state, which stays fixed until after
            // the loop.
            for (int round = 0; round < 2; round++) {
                mix = (mix + acc) * 711 + Integer.rotateRight(state, acc & 0x1f);
                acc = state + mix;
            }
            state += acc * state;
            // Hex suffix of rotateLeft(acc, 8) ^ state ^ mix; if two entries compose the same key,
            // the later value wins.
            out.put(s + entryKey + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes j, k and seed without loops, then returns the gcd of two offset magnitudes XORed with
     * a mixed int.
     */
    public long hashPairMod(int j, int k) {
        int mixed = Integer.reverse(j ^ k ^ seed) ^ 0x2956b498;
        int prod = mixed * 693548184;
        // After expanding the negations, divisor = 693548184 + 1 + prod + ((seed | mixed) ^ (mixed
        // & 0x303)).
        int divisor = 693548184 - (-1 - prod - ((seed | mixed) ^ mixed & 0x303));
        int t = mixed - divisor ^ (0 - prod) * mixed;
        int u = t + (Integer.lowestOneBit(t) ^ divisor);
        int w = (divisor + divisor) * 429;
        // Offsets of 1 to 256 from w and divisor keep both operands positive, so the loop below
        // ends.
        long left = Math.abs((long) j) + (w & 0xff) + 1L;
        long right = Math.abs((long) k) + (divisor & 0xff) + 1L;
        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            // Trace with left 10 and right 4: (10,4) -> (4,2) -> (2,0), returning 2 as prev.
            long prev = left;
            left = right;
            if (left == 0L) {
                // w ^ (rotateLeft(divisor, 30) + u) is sign-extended to long before the XOR with
                // the gcd.
                return prev ^ (w ^ Integer.rotateLeft(divisor, 30) + u);
            }
            right = prev % left;
        }
    }

    /**
     * Takes the int from mixInt on a new HashMixer5, XORs it with seed, and runs three fixed
     * rotate-and-XOR rounds.
     */
    public int mixWithLegacy(int value) {
        int mixed = new HashMixer5().mixInt(value) ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x2956b19c;
        int t = mixed ^ 693547420 * mixed;
        // Subtracting -938928368 adds 938928368.
        int u = rev + ((t ^ 0x2956b19c) - -938928368);
        // Evaluated as (693547420 + t) ^ 0x80, which flips bit 7.
        int w = 693547420 + t ^ 0x80;
        int acc = w + (w - u);
        int shifted = t << (u & 0x1f);
        for (int round = 0; round < 3; round++) {
            // Each round takes its rotation distance from acc's own low five bits; u - shifted
            // stays the same across rounds.
            acc = acc ^ Integer.rotateLeft(acc, acc & 0x1f) ^ u - shifted;
        }
        // Evaluated as shifted ^ (rotateLeft(acc, 27) + u).
        return shifted ^ Integer.rotateLeft(acc, 27) + u;
    }

    /**
     * Folds the first 32 longs, in order, into one long; each value's halves are XORed into t, and
     * three ints derived from t, u and acc are fed back into t before the registers move on.
     */
    public long foldPairs(long[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 693548190;
        int mix = reverse ^ 0x2956b49e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            // A fresh three-slot array for each element, so nothing carries over in it.
            int[] buckets = new int[3];
            int t = mix ^ ((state | mix) ^ state & 0x1c7) ^ (int) (v ^ v >>> 32);
            int u = t - acc + (state + acc);
            buckets[0] = Integer.reverseBytes(t) ^ t;
            buckets[1] = u - acc;
            int w = u | acc;
            buckets[2] = u & 0x2e4 ^ w;
            // For j = 0, 1, 2, t -= (buckets[j] ^ t) - (seed ^ acc), with acc fixed during the
            // loop.
            for (int j = 0; j < 3; j++) {
                t -= (buckets[j] ^ t) - (seed ^ acc);
            }
            // Multiplies bind before XOR: t ^ ((u * t) ^ (acc * t)).
            mix = t ^ (u * t ^ acc * t);
            state = acc & 0x3e2 ^ w ^ u;
            acc += (mix | state) ^ mix & 0x21f;
        }
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs, from last to first, into one long; each value's halves are XORed
     * into folded.
     */
    public long foldWords(long[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 693547704;
        int mix = reverseBytes ^ 0x2956b2b8;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t;
            if ((Integer.lowestOneBit(acc) ^ mix) < mix) {
                int rotateRight = Integer.rotateRight(state, acc & 0x1f);
                int base = seed;
                t = rotateRight - (acc - base);
                state ^= base * state ^ state * t;
            } else {
                t = mix + acc * acc;
            }
            int base = seed;
            // t - (t + seed) is -seed in wrapping arithmetic, so u is -seed whichever branch built
            // t.
            int u = t - (t + base);
            state -= acc + acc + (Integer.reverse(base) ^ u);
            for (int round = 0; round < 3; round++) {
                int inner = seed;
                // Arithmetic shift of acc by seed's low five bits; AND binds before XOR in (seed |
                // state) ^ (state & 0x26a).
                acc -= (acc >> (inner & 0x1f)) + ((inner | state) ^ state & 0x26a);
            }
            int base2 = seed;
            // With u equal to -seed, w = -(seed + (highestOneBit(seed) ^ -seed)), a value that
            // depends only on seed.
            int w = u - (u + base2 + (Integer.highestOneBit(base2) ^ u));
            // The folded element enters here and in the mix update below.
            acc ^= (acc + folded) * 515;
            mix = w ^ acc + w + (folded + w) * 923;
        }
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, in order, into pieces, closing one when bits 0 and 2 of the
     * boundary value are zero; joining them gives the prefix back.
     */
    public String[] splitByBits(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 693547752;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // state ^ state is 0, so t equals acc ^ state.
            int t = (state ^ state) + (acc ^ state);
            int step;
            if (Integer.rotateLeft(state, t & 0x1f) > t) {
                acc += (acc + acc) * 833;
                step = (Integer.reverseBytes(state) ^ state) - (t - acc);
            } else {
                step = Integer.rotateLeft(acc, seed & 0x1f);
            }
            state -= step;
            acc += state - c;
            int u = t + ((acc | state) ^ acc & 0xf5);
            int rounds = 4;
            // Four passes; minus binds before XOR, so acc += u ^ acc ^ (u - acc), and state adds
            // its own rotation plus state - u.
            do {
                acc += u ^ acc ^ u - acc;
                state += Integer.rotateRight(state, seed & 0x1f) + (state - u);
            } while (--rounds > 0);
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 8) - u ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the highest index among the first 32 whose derived value equals target, or -1.
     */
    public int findHashIndex(int[] xs, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 693547444;
        int state = reverseBytes ^ 0x2956b1b4;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = state ^ mix >>> (state & 0x1f);
            acc = acc * mix - t * v;
            int rounds = 3;
            // Three passes with next 2, 1, 0. The first arm needs acc - next to be exactly 22; the
            // else arm resets acc to seed + t, since mix - mix is 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - next == 22) {
                    mix ^= t - v;
                } else {
                    acc = seed + t - (mix - mix);
                }
                rounds = next;
            }
            state = acc * v;
            // AND binds before XOR: mix -= mix * mix + ((v | mix) ^ (mix & 0x15d)).
            mix -= mix * mix + ((v | mix) ^ mix & 0x15d);
            if ((Integer.rotateLeft(acc, 24) + state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 chars, in order, into pieces, closing one when the three low bits of the
     * boundary value are zero.
     */
    public String[] splitByRotation(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 693548184;
        int mix = reverse ^ 0x2956b498;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int accShift = acc & 0x1f;
            int charShift = c & 0x1f;
            // Shift binds before XOR: mix + ((state << accShift) ^ rotateLeft(mix, charShift)).
            int t = mix + (state << accShift ^ Integer.rotateLeft(mix, charShift));
            int u;
            if (state - acc > t) {
                u = acc + (t >>> accShift);
                state += Integer.rotateRight(t, seed & 0x1f);
            } else {
                u = (state >> charShift) - (state >>> (state & 0x1f));
            }
            state = (state + seed) * 107;
            for (int j = 0; j < 3; j++) {
                // Unsigned shift of state by t's low five bits, then a signed compare with u; one
                // arm grows state, the other grows t.
                if (state >>> (t & 0x1f) <= u) {
                    state += state >> (state & 0x1f);
                } else {
                    t += seed * state ^ (u + j) * 155;
                }
            }
            // Evaluated as (t & 0xd4) ^ (t | c).
            mix = t & 0xd4 ^ (t | c);
            // Evaluated as u ^ (u + u).
            acc = u ^ u + u;
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one long per element of the first 32 ints, out[i] being the XOR of the per-element
     * longs for elements 0 through i, so consecutive outputs differ by exactly that element's
     * long.
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 693547806;
        int mix = reverse ^ 0x2956b31e;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (; i < n; i++) {
            int v = xs[i];
            int t;
            // Signed compare of a wrapped product with v; the element's low five bits set both
            // shifts in the first arm.
            if ((seed + mix) * 959 > v) {
                int shift = v & 0x1f;
                int u = mix + (state >> shift);
                t = u + (acc >> shift ^ u * u);
            } else {
                t = mix ^ (mix + mix) * 975;
            }
            mix = t + ((t ^ acc) - (state & 0xd7 ^ (state | acc)));
            // mix | mix is mix and acc - acc is 0, so state becomes mix with bits 0xf1 cleared.
            state = ((mix | mix) ^ mix & 0xf1) - (acc - acc);
            acc -= (mix ^ state) + Integer.rotateRight(mix, state & 0x1f);
            total ^= (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns one long per element of the first 32 ints, out[i] being the running total after
     * subtracting the per-element longs for elements 0 through i, with wrapping.
     */
    public long[] accumulateLongs(int[] ints) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 693547523;
        int mix = reverse ^ 0x2956b203;
        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // The middle term is state with bits 0x378 cleared; minus binds before the final XOR
            // with state ^ v.
            mix = mix - ((state | state) ^ state & 0x378) ^ (state ^ v);
            int t = (mix << (v & 0x1f)) - (acc ^ v);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Neither mix nor state changes in this loop and t is not read before it is
                // assigned, so each of the four passes computes the same t.
                int k = Integer.bitCount(seed) ^ mix ^ mix + mix;
                t = (k ^ state) - (state << (state & 0x1f)) ^ k;
                rounds = next;
            }
            acc = t - (state + mix) * 571;
            for (int z = 0; z < 2; z++) {
                acc -= seed ^ state;
                // Two passes with z = 0, then 1; state feeds the acc update in the same pass.
                state = (state + z) * 693 ^ acc * state;
            }
            total -= (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes x with seed through two short fixed loops and one rotation chain.
     */
    public int mixTwice(int x) {
        int mixed = seed ^ x;
        int reverse = Integer.reverse(mixed);
        int acc = 693547711;
        int state = reverse ^ 0x2956b2bf;
        // Minus binds before XOR: mixed ^ (mixed - 693547711).
        int t = mixed ^ mixed - 693547711;
        int rounds = 2;
        do {
            if (t + rounds > state) {
                acc ^= state;
            } else {
                state += (Integer.reverseBytes(seed) ^ acc) - (t + state);
            }
        } while (--rounds > 0);
        // With passes at 1, this loop runs exactly once.
        int passes = 1;
        while (true) {
            int next = passes - 1;
            if (passes <= 0) {
                break;
            }
            // (state | state) ^ (state & 0x295) is state with bits 0x295 cleared.
            acc = (state | state) ^ state & 0x295;
            t += state + state;
            passes = next;
        }
        // t + (acc - t) equals acc in wrapping arithmetic, so u is acc.
        int u = t + (acc - t);
        // The outer expression is (rotateLeft(..., 29) - state) ^ u, with the rotation distances
        // taken from x and u.
        return Integer.rotateLeft(acc + (Integer.rotateLeft(acc, x & 0x1f) ^ Integer.rotateLeft(state, u & 0x1f)), 29) - state
                ^ u;
    }

    /**
     * A loop-free mix of x with seed; one signed comparison decides whether a or u is adjusted.
     */
    public int mixOnce(int x) {
        int mixed = seed ^ x;
        int y = Integer.reverseBytes(mixed) ^ 0x2956b2e7;
        int z1 = (seed + y) * 697 + (mixed ^ y);
        int shift = z1 & 0x1f;
        // Plus binds before XOR and the shift before XOR: (693547751 + y) ^ (693547751 >>> shift).
        int t = 693547751 + y ^ 693547751 >>> shift;
        int u = y - ((z1 >> shift) + (Integer.reverseBytes(x) ^ y));
        int base = seed;
        int a = t + ((u + base) * 937 + (Integer.lowestOneBit(base) ^ t));
        if ((a ^ x) < z1) {
            int e = a + (u - z1 - (u >>> (x & 0x1f)));
            // e ^ e is 0, so a becomes e - (u ^ z1).
            a = e - ((u ^ z1) + (e ^ e));
        } else {
            u -= z1 - a;
        }
        // Evaluated as rotateLeft(a + ((z1 + u) * 421 - (highestOneBit(seed) ^ z1)), 30) ^ z1 ^ u.
        return Integer.rotateLeft(a + ((z1 + u) * 421 - (Integer.highestOneBit(seed) ^ z1)), 30) ^ z1 ^ u;
    }

    /**
     * Hashes up to 16 rows by 16 cells into one long; each row's first 16 cells are read from last
     * to first and null rows are skipped.
     */
    public long hashMatrixRows(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 693547277;
        int mix = reverseBytes ^ 0x2956b10d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] cells = grid[i];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][cols - 1 - j];
                    Integer.rotateRight(acc, v & 0x1f);
                    // mix does not change inside this loop, so three XORs with reverseBytes(mix)
                    // act as one.
                    for (int k = 0; k < 3; k++) {
                        acc ^= Integer.reverseBytes(mix);
                    }
                    int base = seed;
                    int m = state * mix ^ (acc + base) * 159;
                    state = m + ((v | mix) ^ mix & 0x224 ^ m * base);
                    mix -= Integer.highestOneBit(base) ^ mix;
                    int t = 4;
                    while (true) {
                        int next = t - 1;
                        if (t <= 0) {
                            break;
                        }
                        // next runs 3, 2, 1, 0, so lowestOneBit(next) is 1, 2, 1, 0 across the
                        // four passes.
                        if ((Integer.lowestOneBit(next) ^ mix) <= acc) {
                            mix -= state >>> (seed & 0x1f);
                        } else {
                            acc ^= seed * mix + (mix ^ state);
                        }
                        t = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the first 32 values, from last to first, into buckets keyed 0..7 of a key-sorted map,
     * creating a bucket only when it first gets an entry.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 693547885;
        int mix = reverse ^ 0x2956b36d;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (; i < n; i++) {
            int v = values[n - 1 - i];
            int base = seed;
            // (acc + seed) * 783 & 3 selects: 0 adds mix - seed to state, 1 XORs a shifted mix
            // into state, 2 makes no change, 3 adjusts mix.
            int branch = (acc + base) * 783 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = state & 0xb3 ^ (state | base);
                        } else {
                            mix += (state >>> (base & 0x1f)) - (acc + base) * 421;
                        }
                    }
                } else {
                    state ^= mix >> (base & 0x1f);
                }
            } else {
                state += mix - base;
            }
            Integer.lowestOneBit(state);
            acc = Integer.reverse(seed) ^ mix;
            // Because mix becomes state ^ v, the entry v ^ mix stored below equals state at this
            // step; state 12 with v 5 gives mix 9 and an entry of 12.
            mix = state ^ v;
            // The sign bit is cleared before % 8, so rem is 0..7.
            int rem = ((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 8;
            List<Integer> bucket = m.get(rem);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(rem, bucket);
            }
            bucket.add(Integer.valueOf(v ^ mix));
        }
        return m;
    }

    /**
     * Folds the first 32 longs, in order, into one long; each value's halves are XORed into
     * folded.
     */
    public long foldMix(long[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 693547627;
        int mix = reverseBytes ^ 0x2956b26b;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            int folded = (int) (v ^ v >>> 32);
            acc += (Integer.highestOneBit(folded) ^ mix) - (Integer.highestOneBit(state) ^ acc);
            // state ^ (reverseBytes(seed) ^ state) cancels state, so t is reverseBytes(seed) at
            // every element and the branch below turns on mix.
            int t = state ^ (Integer.reverseBytes(seed) ^ state);
            int u;
            if ((Integer.highestOneBit(t) ^ mix) > t) {
                acc = (acc + t) * 299 ^ mix << (acc & 0x1f);
                int shift = folded & 0x1f;
                u = mix + (Integer.rotateLeft(mix, shift) + Integer.rotateLeft(t, shift));
            } else {
                u = mix + ((acc + mix) * 93 ^ (t ^ mix));
            }
            int w = acc ^ t;
            int base = seed;
            mix = u - (w ^ ((t | base) ^ t & 0x110)) + (Integer.rotateLeft(t, base & 0x1f) - (t >>> (t & 0x1f)));
            // Plus and minus bind before XOR: t ^ ((mix + acc) - (reverse(t) ^ mix)).
            state = t ^ mix + acc - (Integer.reverse(t) ^ mix);
        }
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * A loop-free mix of a, b and seed, followed by the gcd of two offset magnitudes XORed with a
     * mixed int.
     */
    public long pairDigest(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x2956b478;
        // The innermost part is (0x2956b478 | a) ^ 8, which is XORed with (693548152 + rev) * 367
        // and then with the constant.
        int t = 0x2956b478 ^ ((693548152 + rev) * 367 ^ ((0x2956b478 | a) ^ 8));
        int u = mixed + mixed * t;
        int w = t ^ (t + rev) * 533 ^ Integer.rotateRight(u, a & 0x1f);
        int z = rev + (w + rev) * 983;
        int sum = w + z;
        int doubled = sum + sum;
        // Evaluated as z ^ (z + z).
        int tail = z ^ z + z;
        // Offsets of 1 to 256 keep both operands positive, so the loop below ends.
        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + (doubled & 0xff) + 1L;
        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            // Trace with left 9 and right 6: (9,6) -> (6,3) -> (3,0), returning 3.
            long prev = left;
            left = right;
            if (left == 0L) {
                // u ^ (rotateLeft(doubled, 18) - tail) is sign-extended to long before the XOR
                // with the gcd.
                return prev ^ (u ^ Integer.rotateLeft(doubled, 18) - tail);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes value with seed through a four-slot table and a three-pass loop that returns from
     * inside once its counter runs out.
     */
    public int mixWithTable(int value) {
        int[] table = new int[4];
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 693547677;
        int state = reverse ^ 0x2956b29d;
        // state - state is 0, so t = mixed ^ (state >> 29), bringing in state's top three bits,
        // sign-filled to the range -4..3.
        int t = mixed ^ (state >> 29) - (state - state);
        int u = (value + 693547677) * 785 + (693547677 >> (t & 0x1f));
        table[0] = (seed | u) ^ u & 0x110;
        table[1] = (0x2956b29d | t) ^ 0x201;
        table[2] = (t + u) * 283;
        table[3] = Integer.rotateLeft(u, 29);
        // t is unchanged here, so each pass overwrites u from t and table[k], and the value left
        // after the loop comes from table[3].
        for (int k = 0; k < 4; k++) {
            u = t + 693547677 - (Integer.highestOneBit(table[k]) ^ 0x2956b29d);
        }
        int w = u + (u << (u & 0x1f) ^ u + t);
        int rounds = 3;
        // Passes run with next 2, 1, 0; when rounds reaches 0 the method returns t ^
        // (rotateLeft(acc, 30) + w).
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return t ^ Integer.rotateLeft(acc, 30) + w;
            }
            // acc changes only if (w + next) * 79 is exactly 3; otherwise t drops by (acc + next)
            // * 683.
            if ((w + next) * 79 == 3) {
                acc += (w + acc) * 943;
            } else {
                t -= (acc + next) * 683;
            }
            rounds = next;
        }
    }

    /**
     * Tallies the first 64 chars, read from last to first, into six buckets, adding 1 to 4 per
     * char; null or empty gives all zeros.
     */
    public int[] histogramSix(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 693547869;
        int mix = reverseBytes ^ 0x2956b35d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            int t = acc ^ ((acc | mix) ^ acc & 0x141) - state * state;
            int base = seed;
            int u = state ^ ((state | base) ^ state & 4);
            // The two low bits of rotateLeft(t, seed & 0x1f) select: 0 sets u to 2u - t, 1 mixes c
            // into u, 2 subtracts u * mix from t, 3 adds a rotation of u into u.
            int branch = Integer.rotateLeft(t, base & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= (t + t) * 339;
                        } else {
                            u ^= Integer.rotateRight(u, mix & 0x1f) + (u + mix);
                        }
                    } else {
                        t -= u * mix;
                    }
                } else {
                    u += ((mix | c) ^ mix & 0x37) + (mix - c);
                }
            } else {
                u -= t - u;
            }
            int w = u + (Integer.rotateRight(u, t & 0x1f) ^ seed + t);
            acc = t + (w >>> (w & 0x1f));
            state = w - ((w | w) ^ w & 0x3b5);
            // The sign bit is cleared before % 6, so the index is 0..5, and the increment (mix &
            // 3) + 1 lies in 1..4.
            buckets[((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }
}
