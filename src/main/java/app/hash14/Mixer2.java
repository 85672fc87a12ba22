/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and string maps into deterministic
 * scrambled results keyed by the public seed field. Each method derives its starting registers
 * (usually state or local, mix and acc) from seed. It then updates them for each input element, or
 * for a fixed number of rounds when the input is one int, using shifts, rotations, xors and
 * multiplications that wrap in 32-bit int arithmetic. Each output is taken from the registers at
 * that point, and the registers carry from one element to the next. Arrays are cut to their first
 * 32 elements and strings to their first 64 chars, and null inputs are handled as empty. No method
 * writes seed, so apart from hashWithMixer, which also calls HashMixer, the same seed and input
 * give the same result on every call.
 */
package app.hash14;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing helpers driven by {@link #seed}.
 */
public final class Mixer2 {

    /**
     * Every method reads this at its start, and many read it again inside loops, so assigning a
     * new value changes all later results; it is public and not final, so any holder of the
     * instance can change it.
     */
    public int seed = 435195;
    public final long key;

    /**
     * Fixes key at construction, so every instance starts with the same key and the same default
     * seed.
     */
    public Mixer2() {
        key = 671715367L;
    }

    /**
     * Scales each of the first 32 values by a factor taken from the running registers and that
     * value's bit pattern; out keeps input order with one slot per processed value.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 671715742;
        int acc = reversed ^ 0x2809919e;
        int count;
        // A null array yields an empty result instead of an exception, and longer arrays are cut
        // to 32 entries.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0, whose
            // low words are both zero, feed the same vb.
            int vb = (int) Double.doubleToLongBits(values[idx]);
            acc += mix * mix - (Integer.reverse(state) ^ mix);
            int part = mix - (acc << (state & 0x1f));
            // In 32-bit arithmetic state + state equals state only when state is 0, so the else
            // branch runs only for a zero state.
            if (state + state != state) {
                part -= state ^ vb;
                acc += ((part | acc) ^ part & 0x83) - (acc + acc);
            } else {
                state += (Integer.reverseBytes(part) ^ acc) - (state ^ part);
            }
            // branch takes the low two bits: values 1 and 2 leave part as it is, 3 adjusts it, and
            // 0 takes the other path.
            int branch = (Integer.bitCount(vb) ^ part) & 3;
            if (branch != 0) {
                if (branch != 1 && branch != 2) {
                    part ^= (Integer.highestOneBit(part) ^ state) - (state - state);
                }
            } else {
                Integer.rotateRight(acc, this.seed & 0x1f);
                Integer.rotateRight(part, this.seed & 0x1f);
            }
            // state is rebuilt from seed, acc, vb and part instead of being updated, which ties
            // the next element's first steps to this element's bits.
            state = (this.seed + acc) * 31 + (vb + part) * 681;
            int next = part - state * acc;
            mix = next - (next + state);
            // The multiplier is the low seven bits plus one, from 1 to 128. The divisor |acc| + 1
            // is computed in double, so it is at least 1 and Integer.MIN_VALUE does not stay
            // negative. Zero, NaN and infinite inputs stay zero, NaN and infinite, keeping their
            // sign.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 11) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 64 chars one for one onto printable characters, and each output char depends
     * on its input char and on every char before it.
     */
    public String mixString(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 671715976;
        int acc = reversed ^ 0x28099288;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int kpart;
            // On the first char state equals seed, so this test fails there only when seed + seed
            // wraps to 18, that is seed 9 or -2147483639.
            if (this.seed + state != 18) {
                kpart = (mix + state) * 771;
                state -= (state + c) * 679;
            } else {
                kpart = mix * acc;
            }
            // Java binds & before ^ before |, so this reads ((kpart | c) ^ (kpart & 0x3c4)) ^
            // rotateLeft(state, c & 0x1f), and the rotation distance is the char's low five bits.
            state -= (kpart | c) ^ kpart & 0x3c4 ^ Integer.rotateLeft(state, c & 0x1f);
            // The two acc terms cancel, so folded is the lowest set bit of kpart, or 0 when kpart
            // is 0.
            int folded = acc ^ (Integer.lowestOneBit(kpart) ^ acc);
            acc = folded - (c ^ kpart ^ Integer.rotateLeft(state, folded & 0x1f));
            mix = kpart ^ Integer.rotateRight(acc, acc & 0x1f);
            // Masking with 0x3f gives 0 to 63, and adding 32 maps that onto ' ' through '_' (32 to
            // 95).
            sb.append((char) (((Integer.rotateLeft(mix, 29) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals: each entry is the wrapping sum of one 64-bit contribution per
     * element so far, so res[i] - res[i-1] recovers element i's contribution.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = this.seed;
        int mix = 0x28099250 ^ Integer.reverse(state);
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] res = new long[count];
        long carry = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            // With & binding tighter than ^, (state | state) ^ state & 0x9e is state with the bits
            // 0x9e cleared.
            int part = mix ^ (state + mix ^ ((state | state) ^ state & 0x9e));
            int cnt = 4;
            int shift;
            int core;
            // The loop runs with cnt 4, 3, 2, 1, and each pass overwrites shift and core, so
            // afterwards shift is part's low five bits and core is state >> 1, an arithmetic shift
            // that keeps the sign.
            do {
                shift = part & 0x1f;
                core = state >> (cnt & 0x1f);
            } while (--cnt > 0);
            // On the first element state still equals seed, so the difference is 0 and the else
            // path runs exactly when that element is 0; later elements compare against the updated
            // state.
            if (state - this.seed != value) {
                state = ((state | part) ^ state & 0x211) - (state ^ Integer.reverseBytes(part));
                core += state >> shift ^ Integer.rotateRight(core, value & 0x1f);
            } else {
                state -= part + core;
            }
            mix = (Integer.rotateLeft(core, state & 0x1f) ^ (value ^ state)) - (core + state) * 341;
            // Precedence makes this ((long) X << 32) ^ (core & 0xffffffffL). X fills the high
            // word, and core, masked after sign extension, fills the low word: X = 1 with core =
            // -1 gives 0x00000001FFFFFFFF. carry grows by that amount and wraps on overflow.
            carry += (long) (Integer.rotateLeft(core, 10) - mix ^ state) << 32 ^ core & 0xffffffffL;
            res[idx] = carry;
        }
        return res;
    }

    /**
     * Sorts transformed elements into up to seven buckets keyed 0 to 6. A bucket enters the map
     * when it is first hit, and each list keeps elements in visiting order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 671715714;
        int acc = swapped ^ 0x28099182;
        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // Reads the kept prefix backwards: for a 40-element array limit is 32, so indexes 31
            // down to 0 are visited and 32 to 39 are skipped.
            int a = arr[limit - 1 - i];
            int high = acc ^ (Integer.highestOneBit(a) ^ state);
            int current = this.seed;
            int tmp = (mix ^ mix * current - Integer.rotateLeft(state, current & 0x1f)) - state;
            int shifted = high ^ high << (this.seed & 0x1f);
            int tmp2 = tmp + (Integer.rotateLeft(tmp, shifted & 0x1f) + tmp);
            mix = tmp2 + Integer.rotateLeft(state, tmp2 & 0x1f);
            // state changes only on the else path, when mix ^ a is exactly 20, so it can stay at
            // seed across many elements.
            if ((mix ^ a) != 20) {
                // shifted ^ (mix ^ shifted) cancels to mix, so this sets shifted to mix + mix -
                // state.
                shifted = (shifted ^ (mix ^ shifted)) + (mix - state);
            } else {
                state ^= mix - a ^ (Integer.reverse(a) ^ mix);
            }
            acc = shifted - (Integer.highestOneBit(mix) ^ mix);
            // Clearing the sign bit before % 7 keeps the key in 0 to 6, because a negative
            // dividend would give a negative remainder.
            int bidx = ((Integer.rotateLeft(mix, 12) - acc ^ state) & 0x7fffffff) % 7;
            List<Integer> lst = map.get(bidx);
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(bidx, lst); }
            // Stores a ^ acc, not a, so the lists hold transformed values.
            lst.add(Integer.valueOf(a ^ acc));
        }
        return map;
    }

    /**
     * Builds a weighted count over 11 buckets: each of the first 64 chars adds 1 to 4 to one
     * bucket, so the bucket total lies between n and 4n, and a null or empty string gives all
     * zeros.
     */
    public int[] charHistogram(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 671715671;
        int acc = reversed ^ 0x28099157;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 3;
            // Three rounds, each growing mix or shrinking state depending on a signed comparison,
            // so the sign of the rotated acc matters as well as its size.
            do {
                if (Integer.rotateLeft(acc, state & 0x1f) < mix) {
                    mix += (Integer.lowestOneBit(acc) ^ acc) + Integer.rotateRight(state, this.seed & 0x1f);
                } else {
                    state -= (mix + mix) * 33;
                }
            } while (--rounds > 0);
            mix ^= state ^ c ^ (Integer.highestOneBit(mix) ^ acc);
            int shift = (acc | state) ^ state & 0x17d ^ (mix + mix) * 981;
            // The shift terms reduce to (shift >>> (c & 0x1f)) ^ bitCount(state), with the
            // distance taken from the char's low five bits; 'a' (97) shifts by 1.
            acc = shift ^ (shift >>> (c & 0x1f) ^ (Integer.bitCount(state) ^ shift));
            // The sign bit is cleared before % 11, so the index is 0 to 10, and (acc & 3) + 1 adds
            // 1 to 4.
            buckets[((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars into consecutive pieces whose concatenation is that prefix. A cut
     * follows a char when the test value has bits 0 and 2 clear. No piece is empty, and null or
     * empty input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 671716284;
        int acc = bits ^ 0x280993bc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // v1 is state + (acc + acc - (mix + acc) * 929), taken before mix is reworked below.
            int v1 = state + (acc + acc - (mix + acc) * 929);
            int th = 4;
            // The post-decrement makes the body run four times.
            while (th-- > 0) {
                if (mix * mix != acc) {
                    mix += (mix >>> (c & 0x1f)) + ((this.seed | v1) ^ v1 & 0x37d);
                } else {
                    // Unsigned shift by seed's low five bits; with the default seed 435195 the
                    // distance is 27.
                    mix >>>= this.seed & 0x1f;
                }
            }
            state = v1 ^ mix - this.seed;
            for (int round = 0; round < 4; round++) {
                // acc - acc is 0, so a match resets state to zero.
                if (acc >>> (state & 0x1f) == mix) {
                    state = acc - acc;
                } else {
                    mix ^= (state | state) ^ state & 0x146;
                }
            }
            acc += (state ^ c) - ((mix | state) ^ mix & 0x21d);
            mix ^= state - state;
            cur.append(c);
            // The char has already been appended, so each piece ends with the char that triggered
            // the cut.
            if (((Integer.rotateLeft(mix, 2) + acc ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished tail; the length check keeps out an empty piece when the final
        // char was itself a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + hex suffix and converting values with String.valueOf.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix) {
        int local = seed;
        int swapped = Integer.reverseBytes(local);
        int mix = 671715657;
        int acc = swapped ^ 0x28099149;
        Map<String,String> out = new LinkedHashMap<String,String>();
        // A null map returns the empty result, and a null prefix is treated as empty.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf(Object) turns a null key into "null", which then hashes like any
            // other key; null values likewise become "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // acc takes in each key's hash as it goes, so the suffix for a key depends on every
            // entry before it in iteration order.
            acc = (acc + mix) * 31 ^ local * h;
            int rounds = 2;
            while (rounds-- > 0) {
                // acc ^ acc is 0, leaving t = (local & 0x21d) ^ (local | mix).
                int t = local & 0x21d ^ (local | mix) ^ (acc ^ acc);
                local = t + Integer.rotateRight(acc, t & 0x1f);
            }
            local ^= (mix + local) * 559 + (local + h);
            int steps = 4;
            do {
                // This is a wrapping signed comparison, not local >= 2 * mix, so overflow in local
                // - mix can flip the branch.
                if (local - mix >= mix) {
                    mix -= Integer.rotateRight(acc, local & 0x1f) - (local >>> (h & 0x1f));
                } else {
                    local -= this.seed + mix;
                }
            } while (--steps > 0);
            mix = (mix + local) * 993 + (local ^ mix);
            // Integer.toHexString gives 1 to 8 lowercase digits without padding or separator. If
            // two entries yield the same result key, put keeps the later value at the earlier
            // entry's position.
            String resultKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 28) - acc ^ local);
            out.put(resultKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the first 64 chars from last to first, so the pieces together spell that prefix
     * reversed. A cut follows a char when bit 1 of the test value is clear.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 671715641;
        int acc = swapped ^ 0x28099139;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int t = 0; t < 4; t++) {
                // Neither mix nor state changes inside the loop, so this adds 4 * ((mix | state) ^
                // (mix & 0x176)) with wraparound.
                acc += (mix | state) ^ mix & 0x176;
            }
            int current = this.seed;
            int masked = acc & 0x2ec ^ (acc | current);
            mix ^= state - state;
            // + binds before ^, so acc becomes masked ^ (masked * c) ^ (current + state +
            // rotateRight(state, mix & 0x1f)).
            acc = masked ^ masked * c ^ current + state + Integer.rotateRight(state, mix & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(mix, 25) + acc ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the remaining chars as a last piece unless the final char ended one.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps the first 64 chars one for one onto chars 32 to 95, and each output char depends on
     * that char and the registers left by earlier ones.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 671716337;
        int acc = reversed ^ 0x280993f1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The state terms cancel, so base is c + state + acc; 'A' (65) with state 1 and acc 2
            // gives 68.
            int base = state - (state - c - (state + acc));
            // The rotation distance is acc's own low five bits, so acc is left as it is whenever
            // those bits are zero.
            acc = Integer.rotateLeft(acc, acc & 0x1f);
            int current = this.seed;
            int compute = base + ((mix ^ acc) + (mix >> (current & 0x1f)));
            mix = mix + current - (compute - mix);
            // + binds before &, so branch is (current + mix) & 3 and picks one of four updates.
            int branch = current + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= compute ^ mix;
                    } else {
                        compute += acc ^ c;
                    }
                } else {
                    acc += (acc ^ c) + Integer.rotateLeft(compute, c & 0x1f);
                }
            } else {
                mix += compute ^ compute;
            }
            // state is rebuilt from compute, the bit count of acc and seed, so it carries this
            // char's effect to the next one.
            state = compute - ((Integer.bitCount(acc) ^ compute) + (this.seed + compute) * 791);
            // Same printable mapping as mixString, masking to 0 to 63 and adding 32.
            out.append((char) (((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 chars into one int. The unqualified seed here is the field, combined
     * with seed2 only in the starting value of local.
     */
    public int hashWithSeed(String s, int seed2) {
        int local = seed2 ^ seed;
        int reversed = Integer.reverse(local);
        int mix = 671716268;
        int acc = reversed ^ 0x280993ac;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = mix ^ (Integer.lowestOneBit(acc) ^ acc);
            int branch = (t ^ t) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    local = (acc << (local & 0x1f)) + (local << (t & 0x1f));
                } else if (branch == 2) {
                    Integer.highestOneBit(ch);
                } else {
                    int delta = local * acc;
                    acc ^= delta;
                }
            } else {
                int delta = local - ch;
                acc ^= delta;
            }
            // diff is taken before local changes, so the acc update below sees the old local
            // through diff and the new local through acc - local.
            int diff = local - acc;
            local += acc;
            acc -= (diff ^ seed) - (acc - local);
            int shift = acc & 0x1f;
            mix = Integer.rotateLeft(acc, shift);
            Integer.reverseBytes(seed);
            Integer.rotateRight(mix, shift);
            // mix is not updated inside this loop, so each of the four passes adds the same amount
            // to acc.
            for (int q = 0; q < 4; q++) {
                acc += mix * mix + ((seed | mix) ^ mix & 0x1b8);
            }
        }
        // With no characters, the result comes from the starting registers alone.
        return Integer.rotateLeft(mix, 27) ^ local ^ acc;
    }

    /**
     * Builds n longs, where n is count clamped to 0 to 64; count is also xored into the starting
     * mix, so each element depends on count as well as on its position.
     */
    public List<Long> longSequence(int count) {
        int mix = this.seed ^ count;
        int acc = Integer.bitCount(mix) ^ 0x28099073;
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list, and counts above 64 give 64 elements.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int current = this.seed;
            int step = mix + (671715443 + current) * 373;
            int base = acc - 671715443;
            mix = step - (current + step) * 865;
            // Precedence gives base ^ ((base ^ mix) - (base & ~0x7e)), because (base | base) ^
            // (base & 0x7e) is base with those bits cleared.
            acc = base ^ (base ^ mix) - ((base | base) ^ base & 0x7e);
            int rounds = 4;
            // rounds runs 4, 3, 2, 1, so each pass rotates the constant by a different distance.
            do {
                acc += mix & 0x263 ^ (this.seed | mix);
                mix = (671715443 + acc) * 249 ^ Integer.rotateRight(671715443, rounds & 0x1f);
            } while (--rounds > 0);
            // This is ((long) X << 32) ^ (671715443 & 0xffffffffL): X fills the high word, and the
            // low word holds the constant's bits in every element.
            list.add(Long.valueOf((long) (Integer.rotateLeft(671715443, 21) + acc ^ mix) << 32 ^ 671715443 & 0xffffffffL));
        }
        return list;
    }

    /**
     * A three-bucket form of the weighted count: each of the first 64 chars adds 1 to 4 to bucket
     * 0, 1 or 2, so the total lies between n and 4n.
     */
    public int[] bucketChars(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 671716068;
        int acc = reversed ^ 0x280992e4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Minus binds before ^, so this is (state - state * acc) ^ ((seed | mix) ^ (mix &
            // 0xc1)).
            state = state - state * acc ^ ((this.seed | mix) ^ mix & 0xc1);
            // mix ^ mix and state ^ state are 0, so mix becomes rotateLeft(acc, mix & 0x1f) -
            // (state + state).
            mix = Integer.rotateLeft(acc, mix & 0x1f) + (mix ^ mix) - (state + state ^ (state ^ state));
            int rounds = 3;
            do {
                // The test uses state << (seed & 0x1f), which can flip the sign, so it is not a
                // size check on state alone; each of three rounds subtracts either (acc + mix) *
                // 181 or state rotated by its own low five bits.
                state -= state << (this.seed & 0x1f) <= state ? (acc + mix) * 181 : Integer.rotateRight(state, state & 0x1f);
            } while (--rounds > 0);
            // Two rotation distances, one from acc and this char and one from seed and acc; only
            // their low five bits are used below.
            int[] shifts = {acc >>> (c & 0x1f), (this.seed | acc) ^ acc & 0x5a};
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateRight(state, shifts[j] & 0x1f);
            }
            acc = (acc ^ mix) - (c ^ mix);
            // Clearing the sign bit keeps the index in 0 to 2, and the weight (acc & 3) + 1 is 1
            // to 4.
            buckets[((Integer.rotateLeft(mix, 31) + acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int with seed; x enters through local and also as the rotation distance x &
     * 0x1f.
     */
    public int finalizeInt(int x) {
        int local = seed ^ x;
        int reversed = Integer.reverse(local);
        int mix = 671716031;
        int acc = reversed ^ 0x280992bf;
        int f = acc + (seed * acc - (local + x));
        int shift = x & 0x1f;
        int out = local - (f + f ^ Integer.rotateLeft(671716031, shift));
        for (int i = 0; i < 3; i++) {
            // lowestOneBit(i) is 0, 1 and 2 for i = 0, 1 and 2. For i = 0 the test is mix >= mix,
            // so the first pass always adds f >>> shift, and the later passes depend on how xoring
            // 1 or 2 shifts mix's order.
            if ((Integer.lowestOneBit(i) ^ mix) >= mix) {
                mix += f >>> shift;
            } else {
                mix -= seed + out - (mix + f);
            }
        }
        // Combines out rotated by seed's low five bits with f, out and mix rotated by 20.
        return Integer.rotateLeft(out, seed & 0x1f) ^ f ^ (out ^ Integer.rotateLeft(mix, 20));
    }

    /**
     * Builds a map of prefix + key + hex suffix to String.valueOf(value) in iteration order. A
     * null map gives an empty map, a null prefix counts as empty, and a later entry with a
     * colliding key overwrites the earlier value.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 671716290;
        int acc = reversed ^ 0x280993c2;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int current = this.seed;
            // Precedence gives state -= mix ^ h ^ ((mix + current) * 453), bringing in the key's
            // hash.
            state -= mix ^ h ^ (mix + current) * 453;
            Integer.bitCount(current);
            // The key hash's low five bits become the shift used for the suffix at the end.
            int shift = h & 0x1f;
            for (int round = 0; round < 4; round++) {
                // mix and seed stay fixed inside this loop, so the four additions are equal.
                state += ((this.seed | mix) ^ mix & 0x171) - (mix + mix) * 17;
            }
            int t = mix ^ acc * mix;
            int m = t ^ (t + t) * 953;
            int rounds = 4;
            // Each of the four rounds feeds m into state and then the new state into m, so each
            // round builds on the last.
            while (rounds-- > 0) {
                state ^= (this.seed | m) ^ m & 0x181 ^ (Integer.lowestOneBit(acc) ^ acc);
                m ^= state * m - Integer.rotateLeft(state, state & 0x1f);
            }
            // Shifts bind before & and ^, so this is (m & 0x32c) ^ (m | state) ^ (state >> shift).
            mix = m & 0x32c ^ (m | state) ^ state >> shift;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 6) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a four-round and a four-step phase followed by a final
     * fold.
     */
    public int mixInt(int value) {
        int local = value ^ seed;
        int acc = (Integer.reverse(local) ^ 0x28099078) - Integer.rotateLeft(local, seed & 0x1f);
        int rounds = 4;
        do {
            // Each round compares (local | C) ^ (local & 0x1f1) with acc as signed ints and moves
            // either local or acc, never both.
            if (((local | 0x28099078) ^ local & 0x1f1) >= acc) {
                local += Integer.lowestOneBit(acc) ^ 0x28099078;
            } else {
                acc ^= Integer.rotateRight(local, local & 0x1f) + (671715448 >> (acc & 0x1f));
            }
        } while (--rounds > 0);
        int base = acc - ((seed | 0x28099078) ^ 0x78);
        for (int i = 0; i < 4; i++) {
            // This holds only for one local per i: local must be 0 when i is 0 and 0x80000000 when
            // i is 1. Otherwise local is rebuilt from its unsigned shift by base and from base.
            if (Integer.rotateLeft(local, i & 0x1f) == i) {
                local = base + base ^ seed * 671715448;
            } else {
                // Expands to (local >>> (base & 0x1f)) - base + local with wraparound.
                local = (local >>> (base & 0x1f)) - (base - local);
            }
        }
        int shifted = local >>> (base & 0x1f) ^ Integer.rotateRight(671715448, seed & 0x1f);
        int folded = base - (Integer.rotateRight(base, seed & 0x1f) ^ (shifted ^ 0x28099078));
        // Minus binds before ^, so the result is shifted ^ (rotateLeft(constant, 29) - folded).
        return shifted ^ Integer.rotateLeft(671715448, 29) - folded;
    }

    /**
     * Scans the first 32 elements, updating the registers with each value, and returns the index
     * of the last element whose derived value equals target, or -1. The scan does not stop early,
     * so a later match replaces an earlier one.
     */
    public int indexOfBitCount(int[] arr, int target) {
        int bits = Integer.bitCount(this.seed ^ target);
        int mix = 671715585;
        int acc = bits ^ 0x28099101;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // mix | mix is mix, so part is (mix without bits 0x38) + (mix without bits 0x2f0).
            int both = mix | mix;
            int part = (mix & 0x38 ^ both) + (both ^ mix & 0x2f0);
            int current = this.seed;
            int t = mix ^ ((acc | current) ^ acc & 0x24);
            // branch is 0 to 3. Paths 1 and 3 use value directly, while paths 0 and 2 see it only
            // in the steps that follow.
            int branch = (acc ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        t += (acc | part) ^ acc & 0x390 ^ part * part;
                    } else if (branch == 3) {
                        part += Integer.highestOneBit(t) ^ acc ^ acc + value;
                    } else {
                        acc ^= acc >>> (current & 0x1f) ^ acc * acc;
                    }
                } else {
                    acc ^= t - part - (part + value) * 439;
                }
            } else {
                acc = (acc + t) * 181;
                acc ^= Integer.rotateRight(t, part & 0x1f);
            }
            // + binds before ^, so mixed is t ^ (value + t).
            int mixed = t ^ value + t;
            int rounds = 4;
            do {
                mixed += (this.seed + acc) * 729 ^ acc + part;
                acc ^= part + part;
            } while (--rounds > 0);
            mix = mixed ^ part + acc + (mixed + part) * 239;
            // target also sets acc's start through bitCount(seed ^ target), so the same array can
            // give different indexes for different targets.
            if ((Integer.rotateLeft(mix, 19) - acc ^ part) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. local
     * starts at seed ^ target and is rebuilt from part for each element.
     */
    public int indexOfReverse(int[] arr, int target) {
        int local = this.seed ^ target;
        int reversed = Integer.reverse(local);
        int mix = 671715765;
        int acc = reversed ^ 0x280991b5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int part = Integer.bitCount(local) ^ acc;
            // & binds first, so acc becomes (part | value) ^ (part & 0x41).
            acc = (part | value) ^ part & 0x41;
            int t = mix - (acc - part - Integer.rotateRight(mix, mix & 0x1f));
            int rounds = 3;
            // Three rounds, with t and part feeding each other; the left shift by t's low bits can
            // push part's low bits to zero.
            do {
                t -= (t + part) * 415;
                part += t << (t & 0x1f);
            } while (--rounds > 0);
            int current = this.seed;
            mix = part >>> (current & 0x1f) ^ (part + current) * 937;
            // Minus binds first, so local is part ^ (part - seed).
            local = part ^ part - current;
            if ((Integer.rotateLeft(mix, 28) - acc ^ local) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds n longs for n = count clamped to 0 to 64; count enters local at the start.
     */
    public List<Long> rotatedSequence(int count) {
        int local = seed ^ count;
        int acc = 0x28099084 ^ Integer.reverse(local);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = acc ^ (seed + local) * 977 - (acc ^ local);
            // low is t + t minus t rotated by local's low five bits.
            int low = t + t - Integer.rotateLeft(t, local & 0x1f);
            // Minus binds before &, so the distance is (n - 1 - i) & 0x1f and counts down: n = 5
            // rotates by 4, 3, 2, 1, 0.
            local = Integer.rotateRight(local, n - 1 - i & 0x1f);
            int part = t ^ ((local | t) ^ local & 0x23c);
            acc = part + Integer.rotateLeft(part, local & 0x1f);
            for (int j = 0; j < 4; j++) {
                local = low << (low & 0x1f);
            }
            // The low word is low masked so that sign extension stays out of the high bits, and
            // the high word is the rotated xor; low = -1 contributes 0x00000000FFFFFFFF.
            list.add(Long.valueOf(low & 0xffffffffL ^ (long) (Integer.rotateLeft(low, 6) ^ local ^ acc) << 32));
        }
        return list;
    }

    /**
     * Splits the first 64 chars, read from last to first, into pieces; a cut follows a char when
     * the test value has bits 0 and 2 clear.
     */
    public String[] splitSegments(String s) {
        int state = this.seed;
        Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int mix = 671716303;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shifted = mix << (state & 0x1f);
            int part = shifted ^ (Integer.rotateRight(shifted, shifted & 0x1f) ^ this.seed * shifted);
            mix += (state | c) ^ state & 0x305;
            int rounds = 2;
            do {
                // The first path needs seed + part to equal mix exactly; otherwise mix is remixed
                // from part.
                if (this.seed + part == mix) {
                    part += Integer.rotateLeft(part, mix & 0x1f) + ((mix | c) ^ mix & 0x14);
                } else {
                    mix = (mix + part) * 87 - part * part;
                }
            } while (--rounds > 0);
            int current = this.seed;
            state ^= current + mix ^ part << (current & 0x1f);
            for (int j = 0; j < 4; j++) {
                // A signed test: when mix - j exceeds 24, state is reset from seed and mix;
                // otherwise mix shrinks by (mix + j) * 935, which can change the sign seen at the
                // next j.
                if (mix - j > 24) {
                    state = this.seed ^ mix;
                } else {
                    mix -= (mix + j) * 935;
                }
            }
            sb.append(c);
            // Same cut rule as splitWords, but on this method's own registers.
            if (((Integer.rotateLeft(mix, 21) ^ state ^ part) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like mixDoubles, multiplies each of the first 32 values by 1 to 128 and divides by |acc| +
     * 1, with different register updates.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 671715882;
        int acc = bits ^ 0x2809922a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int vb = (int) Double.doubleToLongBits(values[idx]);
            // Each of three passes adds highestOneBit(mix) ^ state, so the amount moves as mix's
            // top bit changes.
            for (int j = 0; j < 3; j++) {
                mix += Integer.highestOneBit(mix) ^ state;
            }
            state += (Integer.bitCount(acc) ^ mix) - (vb + mix);
            int rounds = 2;
            do {
                // A wrapping signed test; when nothing overflows, it holds exactly when acc is not
                // negative.
                if (mix - acc <= mix) {
                    mix ^= (state + acc) * 995 + (this.seed + state) * 971;
                } else {
                    acc ^= mix * mix;
                }
            } while (--rounds > 0);
            // Precedence gives mix + (state ^ acc ^ (seed * mix)).
            int t = mix + (state ^ acc ^ this.seed * mix);
            mix = t - (state + t) * 127;
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int through one of four branch updates and a final fold with base.
     */
    public int foldInt(int value) {
        int local = seed ^ value;
        int swapped = Integer.reverseBytes(local);
        int mix = 671715830;
        int acc = swapped ^ 0x280991f6;
        int base = (local + local) * 137 + Integer.rotateLeft(671715830, value & 0x1f);
        // + binds before &, so branch is (671715830 + acc) & 3; branch 1 leaves mix and acc
        // unchanged.
        int branch = 671715830 + acc & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix = ((acc | base) ^ acc & 0x2ca) + ((acc | acc) ^ acc & 0xc3);
                } else {
                    acc ^= value * 671715830 - 671715620;
                }
            }
        } else {
            mix = 671715830 + seed * acc;
        }
        int t = (acc + mix) * 341 ^ acc;
        // & binds first, so the second term is (t & 0x175) ^ (t | base).
        int folded = (Integer.reverse(mix) ^ base) + (t & 0x175 ^ (t | base));
        // + binds before ^, so the result is (rotateLeft(mix, 23) + folded) ^ base.
        return Integer.rotateLeft(mix, 23) + folded ^ base;
    }

    /**
     * Builds n longs for n = count clamped to 0 to 64, with count folded into local at the start.
     */
    public List<Long> bitCountSequence(int count) {
        int local = this.seed ^ count;
        int bits = Integer.bitCount(local);
        int mix = 671715524;
        int acc = bits ^ 0x280990c4;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = acc + (acc + i) * 665;
            acc = t ^ local + i + (t + t) * 769;
            for (int j = 0; j < 3; j++) {
                // A wrapping signed test. On the else path acc ^ acc cancels and local ^= local &
                // ~0x322, which leaves only local's bits inside 0x322.
                if (mix * acc < acc) {
                    mix -= local ^ acc;
                } else {
                    local ^= acc ^ acc ^ ((local | local) ^ local & 0x322);
                }
            }
            Integer.rotateLeft(acc, this.seed & 0x1f);
            Integer.rotateLeft(local, mix & 0x1f);
            // Both passes set local from seed and mix alone, so afterwards local is (seed * mix) ^
            // (mix - seed).
            for (int j = 0; j < 2; j++) {
                int current = this.seed;
                local = current * mix ^ mix - current;
            }
            mix = local + local - (local ^ acc);
            // The high word is the rotated xor, and the low word is mix masked to 32 unsigned
            // bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 31) ^ local ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Derives one int for each of the first 32 values, then sorts those results; output positions
     * therefore follow the sort, not the input order.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int reversed = Integer.reverse(seed);
        int mix = 671715785;
        int acc = reversed ^ 0x280991c9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int part = ((acc | acc) ^ acc & 0x1c8) + (mix - mix);
            // >> binds after the subtraction, so t is (part * value - (acc + ((acc ^ mix) - (mix +
            // value)))) shifted right arithmetically by mix's low five bits.
            int t = part * value - (acc + ((acc ^ mix) - (mix + value)) >> (mix & 0x1f));
            for (int j = 0; j < 3; j++) {
                // A signed test, so a negative rotated mix always takes the second path.
                if (Integer.rotateLeft(mix, seed & 0x1f) > j) {
                    part += (part ^ part) - (mix << (value & 0x1f));
                } else {
                    mix -= t >>> (seed & 0x1f);
                }
            }
            acc = t - (Integer.rotateRight(t, t & 0x1f) ^ (Integer.reverse(mix) ^ mix)) - Integer.rotateLeft(mix, value & 0x1f);
            // A signed test: it holds for any negative xor as well as for 0 to 7.
            if ((part ^ value) < 8) {
                part += acc ^ part ^ part + part;
                acc += part ^ value;
            } else {
                mix = ((part | acc) ^ part & 0x338) - (seed + acc) * 849;
            }
            out[idx] = Integer.rotateLeft(mix, 9) + acc ^ part;
        }
        // insertion sort, largest first when descending
        for (int idx = 1; idx < count; idx++) {
            int current = out[idx];
            int pos;
            // The strict comparison stops at equal values, so equal results keep their relative
            // order. Ascending {3, 1, 2} becomes {1, 3, 2} and then {1, 2, 3}.
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int indexOfReverseBytes(int[] arr, int target) {
        int local = seed ^ target;
        int swapped = Integer.reverseBytes(local);
        int mix = 671715805;
        int acc = swapped ^ 0x280991dd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // Each element multiplies local by 338, a factor of two, so after k elements the low k
            // bits of local are zero.
            local = (local + local) * 169;
            // The terms reduce to part = -acc with wraparound.
            int part = mix + (acc - acc - (mix + acc));
            int t = acc + ((local + part) * 697 - (Integer.highestOneBit(local) ^ acc));
            // t cancels, so acc becomes the lowest set bit of part, or 0 when part is 0.
            acc = t ^ (Integer.lowestOneBit(part) ^ t);
            // Four passes, each shifting by local's low five bits, so after many elements these
            // shifts can reach zero.
            for (int j = 0; j < 4; j++) {
                int shift = local & 0x1f;
                acc ^= part - value + Integer.rotateRight(acc, shift);
                part += (part | acc) ^ part & 0x83 ^ acc << shift;
            }
            mix = part - ((part >> (value & 0x1f)) + local * part);
            if ((Integer.rotateLeft(mix, 6) - acc ^ local) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 chars in forward order; a cut follows a char whenever bit 0 of the test
     * value is clear.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 671716251;
        int acc = reversed ^ 0x2809939b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int current = this.seed;
            int diff = mix - ((acc | current) ^ acc & 0x36d);
            acc = acc * state ^ state - diff;
            // A wrapping signed comparison of (diff + seed) * 279 with diff.
            if ((diff + current) * 279 <= diff) {
                state = ((diff | diff) ^ diff & 0x301) + (diff ^ c);
            } else {
                diff -= state * acc;
            }
            int q = state - (current + state + (diff >>> (state & 0x1f)));
            for (int j = 0; j < 2; j++) {
                // The char is promoted to int before reverseBytes, which moves its bits into the
                // top two bytes: 'A' (0x41) becomes 0x41000000.
                q -= (acc >> (c & 0x1f)) + (Integer.reverseBytes(c) ^ diff);
                acc ^= Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateLeft(q, q & 0x1f);
            }
            state = (q ^ diff) - ((diff | diff) ^ diff & 0x3db);
            mix = diff + (acc + acc) * 191;
            b.append(c);
            // Only bit 0 is tested here, against the other splitters' two- or three-bit masks.
            if (((Integer.rotateLeft(mix, 23) + acc ^ state) & 1) == 0) {
                toks.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) toks.add(b.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Scrambles two ints with seed. a is also used apart from the xor, as the shift distance, in
     * shifts[1] and in folded, so the two arguments play different roles.
     */
    public int combine(int a, int b) {
        int[] shifts = new int[4];
        int local = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(local);
        int mix = 671715557;
        int acc = swapped ^ 0x280990e5;
        int shift = a & 0x1f;
        shifts[0] = Integer.rotateRight(local, shift);
        shifts[1] = (local + a) * 915;
        shifts[2] = local + local;
        shifts[3] = Integer.reverse(671715557) ^ acc;
        // Each step rebuilds mix from local, rotated by that step's distance, and from the
        // previous mix, so all four distances reach the final mix.
        for (int step = 0; step < 4; step++) {
            mix = Integer.rotateLeft(local, shifts[step] & 0x1f) - (mix + acc) * 109;
        }
        int t = local ^ acc + mix;
        // folded is t * (a + 1) with wraparound, so a = -1 makes folded 0.
        int folded = t + a * t;
        int rounds = 4;
        while (rounds-- > 0) {
            int next = acc + (mix * acc + (seed + mix) * 131);
            acc = next - (next + mix ^ ((mix | mix) ^ mix & 0xb2));
        }
        // acc ^ acc cancels, so bits is the bit count of folded, 0 to 32.
        int bits = Integer.bitCount(folded) ^ acc ^ acc;
        return bits - (Integer.rotateRight(bits, seed & 0x1f) ^ Integer.rotateLeft(folded, shift))
                ^ (folded ^ Integer.rotateLeft(mix, 2));
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int indexOfRotated(int[] arr, int target) {
        int local = seed ^ target;
        int reversed = Integer.reverse(local);
        int mix = 671716175;
        int acc = reversed ^ 0x2809934f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int part = (acc ^ local) + (acc + local);
            int t = local - ((mix + local) * 963 + (Integer.lowestOneBit(mix) ^ mix));
            local = t + ((t << (t & 0x1f)) - (part - mix));
            // When local + part equals the element exactly, acc is remixed from part instead of
            // from value.
            if (local + part != value) {
                acc = part + (mix * value + (mix ^ local));
                mix = acc & 0x3a9 ^ (acc | local);
            } else {
                acc = Integer.rotateLeft(part, part & 0x1f) + (mix + local) * 743;
            }
            // The body runs once, and rounds has already dropped to 0 inside it, so the test is
            // mix != local. When it holds, acc becomes value, because acc - (acc + acc - (acc +
            // value)) is value.
            int rounds = 1;
            while (rounds-- > 0) {
                if ((mix ^ rounds) != local) {
                    acc -= acc + acc - (acc + value);
                } else {
                    local ^= local * rounds;
                }
            }
            mix = Integer.rotateRight(mix, seed & 0x1f) - (local ^ value);
            if ((Integer.rotateLeft(mix, 8) - acc ^ local) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts tokens made from each of the first 32 words, trimmed, with a null word taken as
     * empty, plus a hex suffix; the LinkedHashMap keeps tokens in the order first seen.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 671715418;
        int acc = bits ^ 0x2809905a;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int h;
            if (word == null) {
                h = 0;
            } else {
                h = word.hashCode();
            }
            // Precedence gives mix ^ (state * h + (bitCount(seed) ^ acc)) ^ (reverseBytes(acc) ^
            // acc).
            mix = mix ^ state * h + (Integer.bitCount(this.seed) ^ acc) ^ (Integer.reverseBytes(acc) ^ acc);
            state += Integer.rotateLeft(mix, h & 0x1f);
            // mix depends only on acc and h here, so each pass xors state with the same mix * mix;
            // three xors equal one.
            for (int j = 0; j < 3; j++) {
                mix = (acc | h) ^ acc & 0x122;
                state ^= mix * mix - (state - state);
            }
            // The suffix is 0 to 31 in hex, one or two digits. The same word can get different
            // suffixes, and different words can merge: "ab" + "1" and "a" + "b1" both give "ab1".
            String token = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 27) ^ state ^ acc) & 0x1f);
            Integer existing = map.get(token);
            int total = 1;
            // A new token starts at 1, and a repeat adds 1 while keeping its first position in the
            // map.
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(token, total);
        }
        return map;
    }

    /**
     * Like mixDoubles, multiplies each of the first 32 values by 1 to 128 and divides by |acc| + 1
     * in double.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 671715686;
        int acc = swapped ^ 0x28099166;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int vb = (int) Double.doubleToLongBits(values[idx]);
            for (int j = 0; j < 3; j++) {
                // Three passes: acc takes in shifts of state and mix, then mix becomes mix * (1 -
                // state) with wraparound.
                acc += (state << (mix & 0x1f)) - (mix >> (state & 0x1f));
                mix -= state * mix;
            }
            int shift = mix & 0x1f;
            int rotated = state + Integer.rotateLeft(state, shift);
            int left;
            int right;
            if (((this.seed | acc) ^ acc & 0x14d) == 31) {
                left = mix ^ mix;
                right = Integer.reverseBytes(rotated) ^ acc;
            } else {
                left = Integer.reverse(1) ^ acc;
                right = mix + mix;
            }
            Integer.rotateRight(rotated - (left + right), vb & 0x1f);
            Integer.rotateRight(mix, shift);
            // mix ^ mix is 0, so state becomes acc + mix.
            state = (mix ^ mix) + (acc + mix);
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 7) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from last to first, into pieces; a cut follows a char when
     * the test value has bits 1 and 2 clear.
     */
    public List<String> splitReversedWords(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 671716029;
        int acc = swapped ^ 0x280992bd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Expands to acc + state + acc + state - seed, with wraparound.
            int base = acc + (state + acc + (state - this.seed));
            int shift = mix & 0x1f;
            acc = base + Integer.rotateRight(mix, shift);
            state ^= (state + state) * 245;
            // The low two bits of mix, rotated by its own low five bits, pick one of four updates.
            int branch = Integer.rotateLeft(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc = state + c;
                    } else if (branch == 3) {
                        mix += ((mix | state) ^ mix & 0x3c5) - (state + state) * 685;
                    } else {
                        mix = (mix + acc) * 61;
                        mix -= (state | state) ^ state & 0x56;
                    }
                } else {
                    mix -= Integer.bitCount(state) ^ state;
                }
            } else {
                mix -= acc + acc - (acc + state);
            }
            // mix becomes mix * (1 + state) with wraparound.
            mix += mix * state;
            cur.append(c);
            if (((Integer.rotateLeft(mix, 11) + acc ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one byte for each of the first 32 positions of data, built from salt, seed and the
     * running registers; a null array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int local = salt ^ this.seed;
        int swapped = Integer.reverseBytes(local);
        int mix = 671715477;
        int acc = swapped ^ 0x28099095;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int[] parts = new int[3];
            int current = this.seed;
            int t = local ^ local * current;
            parts[0] = (t | current) ^ t & 0x3b8;
            // acc ^ acc is 0, so this part adds Integer.reverse(0), which is 0, in the loop below.
            parts[1] = acc ^ acc;
            parts[2] = Integer.bitCount(current) ^ acc;
            // Each pass revises mix with one part in order, and t scales the previous mix.
            for (int j = 0; j < 3; j++) {
                mix -= (Integer.reverse(parts[j]) ^ mix) - mix * t;
            }
            acc += ((acc | mix) ^ acc & 0x82) + t * t;
            local = t + (Integer.rotateRight(mix, acc & 0x1f) ^ (t + acc) * 901);
            // The cast keeps the low eight bits of (rotateLeft(mix, 9) - acc) ^ local, so bytes
            // can be negative.
            out[idx] = (byte) (Integer.rotateLeft(mix, 9) - acc ^ local);
        }
        return out;
    }

    /**
     * Builds n longs for n = count clamped to 0 to 64, with back counting down from n - 1 to 0.
     */
    public List<Long> reversedSequence(int count) {
        int local = this.seed ^ count;
        int swapped = Integer.reverseBytes(local);
        int mix = 671715827;
        int acc = swapped ^ 0x280991f3;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int t;
            // This holds exactly when acc's low five bits are 0: the shift is then 0, and any
            // non-zero shift changes a non-zero value.
            if (acc << (acc & 0x1f) == acc) {
                mix += local >>> (back & 0x1f);
                t = this.seed * acc ^ mix + acc;
            } else {
                t = local - (this.seed + local + local * mix);
            }
            mix ^= acc >> (t & 0x1f) ^ mix - acc;
            int current = this.seed;
            int doubled = t + (t - current);
            // Precedence gives doubled + ((doubled + doubled) ^ (acc - back)).
            local = doubled + (doubled + doubled ^ acc - back);
            // + binds before &, so branch is (acc + local) & 3.
            int branch = acc + local & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        local += (mix | acc) ^ mix & 0x117 ^ ((current | acc) ^ acc & 0x105);
                    } else {
                        local -= Integer.rotateLeft(acc, back & 0x1f);
                    }
                } else {
                    // This sets mix to acc.
                    mix += acc - mix;
                }
            } else {
                // This sets mix to mix + mix - acc.
                mix += local - acc + (mix - local);
            }
            // The high word is the rotated xor, and the low word is mix as 32 unsigned bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 26) ^ local ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scrambles one int with seed through one conditional update, a middle mix and a four-way
     * branch.
     */
    public int scrambleInt(int value) {
        int local = seed ^ value;
        int reversed = Integer.reverse(local);
        int mix = 671715829;
        int acc = reversed ^ 0x280991f5;
        if ((Integer.reverse(value) ^ local) > acc) {
            int t = local + (((local | acc) ^ local & 0x2af) - (local << (value & 0x1f)));
            local = t - ((t + 671715829) * 461 ^ Integer.rotateRight(t, seed & 0x1f));
        } else {
            mix = 671715829 - (((local | 0x280991f5) ^ local & 0x19f) - (Integer.highestOneBit(671715829) ^ local));
        }
        // + binds before ^, so part is acc ^ (((mix | value) ^ (mix & 0x278)) + ((mix | local) ^
        // (mix & 0x331))).
        int part = acc ^ ((mix | value) ^ mix & 0x278) + ((mix | local) ^ mix & 0x331);
        int low = local ^ part * part - (mix + local);
        // low ^ low is 0, so high equals part.
        int high = part ^ (low ^ low);
        // Minus binds before ^, so result is mix ^ (mix - low - (high + mix) * 471).
        int result = mix ^ mix - low - (high + mix) * 471;
        int branch = ((seed | low) ^ low & 0x115) & 3;
        if (branch != 0) {
            if (branch == 1) {
                low -= (result << (high & 0x1f)) + (high + low) * 193;
            } else if (branch != 2) {
                if (branch != 3) {
                    high -= low * low;
                } else {
                    result += (Integer.reverse(value) ^ high) + ((result | result) ^ result & 0x52);
                }
            } else {
                result -= low ^ value;
            }
        } else {
            result -= low ^ result;
        }
        // Minus binds before ^, so the result is (rotateLeft(..., 6) - high) ^ low.
        return Integer.rotateLeft(result - (Integer.reverse(value) ^ low), 6) - high ^ low;
    }

    /**
     * Splits the first 64 chars in forward order; a cut follows a char when the low three bits of
     * the test value are clear.
     */
    public List<String> splitByRuns(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 671715711;
        int acc = reversed ^ 0x2809917f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int type = acc & 0x1a6 ^ (acc | mix);
            Integer.lowestOneBit(state);
            for (int round = 0; round < 4; round++) {
                // Each pass subtracts mix shifted by type's own low five bits, so each pass
                // depends on the one before.
                type -= mix << (type & 0x1f);
            }
            int t = type + ((type << (type & 0x1f)) - (type ^ state));
            mix ^= t * state;
            // acc is rebuilt from t, seed and the new mix, not updated.
            acc = (t & 0x2a2 ^ (t | t)) + (this.seed + mix);
            cur.append(c);
            if (((Integer.rotateLeft(mix, 18) + acc ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int indexOfShifted(int[] arr, int target) {
        int local = this.seed ^ target;
        int reversed = Integer.reverse(local);
        int mix = 671715863;
        int acc = reversed ^ 0x28099217;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int current = this.seed;
            int part = mix + ((local ^ current) + (mix - current));
            // Precedence gives local -= (local >>> (seed & 0x1f)) ^ ((acc + local) * 103).
            local -= local >>> (current & 0x1f) ^ (acc + local) * 103;
            // part + part * part is part * (part + 1), a product of consecutive values, so sq is
            // even.
            int sq = part + part * part;
            int rounds = 4;
            while (rounds-- > 0) {
                // Inside the body rounds is 3, 2, 1 and then 0. When sq is 0, the first three
                // rounds take the else path and the last takes the first path.
                if (sq * sq >= rounds) {
                    acc ^= local ^ sq ^ sq << (acc & 0x1f);
                } else {
                    acc = sq * local - (local ^ sq);
                }
            }
            mix = (sq >>> (acc & 0x1f)) - Integer.rotateRight(acc, value & 0x1f);
            if ((Integer.rotateLeft(mix, 3) - acc ^ local) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scrambles one int with seed into a single result.
     */
    public int missHelper(int x) {
        int local = x ^ this.seed;
        int acc = Integer.reverseBytes(local) ^ 0x28099188;
        int current = this.seed;
        // The local and 0x28099188 terms cancel against those inside acc, so t is
        // Integer.reverseBytes(x ^ seed) ^ seed.
        int t = local ^ (acc ^ current ^ (0x28099188 ^ local));
        int part = 0x28099188 ^ (current + 671715720 ^ 671715720 - t);
        for (int i = 0; i < 3; i++) {
            part = part + ((part + part) * 121 + (Integer.lowestOneBit(t) ^ acc)) - (((acc | t) ^ acc & 5) - (t - i));
        }
        int folded = part + (acc - part - (t << (t & 0x1f)));
        // Precedence gives acc - ((acc >> (folded & 0x1f)) ^ (seed * t)).
        int mixed = acc - (acc >> (folded & 0x1f) ^ this.seed * t);
        // + binds before ^, so the result is t ^ (rotateLeft(folded, 17) + mixed).
        return t ^ Integer.rotateLeft(folded, 17) + mixed;
    }

    /**
     * Folds the first 32 longs into one long; empty or null input returns a value built only from
     * the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 671715996;
        int acc = swapped ^ 0x2809929c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Xors the long's two halves, so 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int part = state - (acc >>> (state & 0x1f));
            int rounds = 2;
            while (rounds-- > 0) {
                part = part + ((this.seed + part) * 981 - (acc + mix) * 505) - mix * mix;
            }
            int current = this.seed;
            // Precedence gives ((...) * 565) ^ (mix - seed).
            acc = (((acc | mix) ^ mix & 0x125) + ((part | current) ^ part & 0x3b2) + part) * 565 ^ mix - current;
            state = part ^ mix >> (part & 0x1f);
            int branch = (Integer.bitCount(state) ^ state) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            mix += acc << (state & 0x1f);
                            // continue skips the acc ^= delta below, so branch 3 changes only mix.
                            continue;
                        }
                        delta = Integer.rotateRight(mix, folded & 0x1f) ^ acc >>> (this.seed & 0x1f);
                    } else {
                        delta = state - this.seed;
                    }
                } else {
                    // Branch 1 replaces acc with state | folded and then flips only the bits of
                    // 0x28 that are set in state.
                    acc = state | folded;
                    delta = state & 0x28;
                }
                acc ^= delta;
            } else {
                mix += (acc ^ folded) - (mix >> (folded & 0x1f));
            }
        }
        // The high word is the rotated xor, and the low word is mix as 32 unsigned bits.
        return (long) (Integer.rotateLeft(mix, 6) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Passes value through a new HashMixer's mix and scrambles that result with seed, so the
     * output depends on HashMixer as well as on seed.
     */
    public int hashWithMixer(int value) {
        int[] shifts = new int[2];
        int mixed = new HashMixer().mix(value);
        int local = this.seed ^ mixed;
        int reversed = Integer.reverse(local);
        int mix = 671716321;
        int acc = reversed ^ 0x280993e1;
        shifts[0] = local >> 1;
        shifts[1] = acc >>> 1;
        for (int i = 0; i < 2; i++) {
            mix = ((this.seed | local) ^ local & 0xcb) + (acc >> (shifts[i] & 0x1f));
        }
        int current = this.seed;
        // A signed comparison of (local | seed) ^ (local & 0x2e) with 18; when it fails, mix is
        // rebuilt from acc and local.
        if (((local | current) ^ local & 0x2e) <= 18) {
            Integer.rotateLeft(local, current & 0x1f);
        } else {
            mix = acc & 0x30f ^ (local | acc);
        }
        int part = mix + (((acc | this.seed) ^ acc & 0x1ed) - Integer.rotateRight(mix, this.seed & 0x1f));
        int shifted = (acc << (this.seed & 0x1f)) - (this.seed + part);
        // mixed enters again here, so the HashMixer output reaches the result both through local
        // and directly.
        int folded = Integer.rotateLeft(acc - (mixed * shifted + (Integer.reverseBytes(shifted) ^ shifted)), this.seed & 0x1f)
                - (part >> (this.seed & 0x1f));
        // Minus binds before ^, so the result is shifted ^ (rotateLeft(part, 15) - folded).
        return shifted ^ Integer.rotateLeft(part, 15) - folded;
    }

    /**
     * Maps the first 64 chars from last to first onto chars 32 to 95, so output position i comes
     * from input char n - 1 - i.
     */
    public String hashString(String s) {
        int bits = Integer.bitCount(seed);
        int mix = 671715800;
        int acc = bits ^ 0x280991d8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix * mix - ((mix | acc) ^ mix & 0x36);
            int part;
            // A wrapping signed comparison, and only the first path brings the char into acc.
            if ((acc + mix) * 613 > t) {
                part = mix & 0x3ba ^ (mix | t);
                acc = part - c + (part - acc);
            } else {
                part = Integer.rotateLeft(acc, mix & 0x1f) - (mix - mix);
            }
            // t ^ t is 0, so mapped is part ^ (c + part).
            int mapped = part ^ c + part + (t ^ t);
            mix = (mapped + ((mapped << (t & 0x1f)) + acc * mapped) ^ ((seed | t) ^ t & 0x28f)) - acc * acc;
            // Masking to 0 to 63 and adding 32 gives a printable char from ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(mix, 3) + acc ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 chars in forward order; a cut follows a char when bit 2 of the test
     * value is clear.
     */
    public String[] splitPieces(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 671716014;
        int acc = reversed ^ 0x280992ae;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int current = this.seed;
            int t = state + (acc & 0x37f ^ (acc | current));
            acc = t * current + (Integer.bitCount(current) ^ mix);
            state = t - (acc * mix - (mix ^ acc));
            // + binds before &, so branch is (state + mix) & 3.
            int branch = state + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += Integer.rotateRight(acc, state & 0x1f) - (mix - c);
                        } else {
                            state += mix + c;
                        }
                    } else {
                        acc ^= Integer.bitCount(mix) ^ acc ^ state - acc;
                    }
                } else {
                    state -= this.seed + mix;
                }
            } else {
                // Minus binds first, and state - state is 0, so mix becomes bitCount(acc) ^ state.
                mix = Integer.bitCount(acc) ^ state ^ state - state;
            }
            // acc ^ (acc & 0x2b5) is acc with those bits cleared, so mix gains that value and
            // loses acc * acc.
            mix = mix + ((acc | acc) ^ acc & 0x2b5) - acc * acc;
            sb.append(c);
            if (((Integer.rotateLeft(mix, 30) + acc ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the remaining chars as a final piece unless the last char ended one.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
