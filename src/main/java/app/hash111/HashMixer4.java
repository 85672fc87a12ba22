/*
 * Scrambles ints, longs, bytes, doubles, strings, maps and grids through small integer state
 * machines, producing arrays, 64-bit hashes, buckets, string splits and match indices. Each method
 * builds its own local state from the salt field and a fixed constant, walks its input (most cap
 * it at 32 or 64 elements), and updates that state once per element. It then derives each output
 * from the running state, so an output usually depends on every element processed before it. No
 * method writes salt, so every result depends only on the arguments and the current salt, except
 * mixViaCoder, which also feeds its argument through a fresh Mixer2. Several methods pack two ints
 * into one long: the high word is shifted up by 32 and the low word is masked so its sign bits do
 * not spill.
 */
package app.hash111;

import hashing17.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #salt}.
 */
public final class HashMixer4 {
    /**
     * Seed read by every method below; because it is public and mutable, changing it between calls
     * changes every later result, while results within one call use the value current at that
     * time.
     */
    public int salt = 206400;
    public final long tag = 770049152L;

    public int[] mixInts(int[] input) {
        int state = salt;
        int val = 770049518;
        int key = Integer.bitCount(state) ^ 770049518;
        // A null array yields an empty result, and input longer than 32 is truncated, so the
        // output length is min(length, 32).
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int b = salt + state - key * value;
            int c = state + value;
            // A zero element makes val zero going into the rounds below, which then rebuild val
            // from c.
            val *= value;
            // Runs exactly twice (x = 1, then 0); b - salt reduces to state - key * value, so the
            // branch depends on the element and the carried state.
            for (int x = 1; x >= 0; x--) {
                if (b - salt > x) {
                    c ^= b * c - (b >>> (val & 31));
                } else {
                    c += (b | val) ^ (b & 60);
                }
            }
            for (int round = 0; round < 3; round++) {
                c += ((c | salt) ^ (c & 770)) - ((salt | val) ^ (val & 321));
                // The rotate distance is the round number, so the three rounds rotate c by 0, 1
                // and 2 bits.
                val = (Integer.bitCount(val) ^ c) - Integer.rotateLeft(c, round & 31);
            }
            int shift = c & 31;
            // key and state carry into the next element, so output[i] depends on every element up
            // to i, not only on input[i].
            key = ((val >> shift) ^ (val - salt)) + b;
            state = c ^ ((key >> shift) ^ (c ^ key));
            output[i] = Integer.rotateLeft(val, 24) ^ state ^ key;
        }
        return output;
    }

    public long[] mixLongs(int[] values) {
        int hybrid = salt;
        int carry = 770049873;
        int registerA = Integer.bitCount(hybrid) ^ 770049873;
        // Null input gives an empty array; at most the first 32 values are mixed.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        // Running 64-bit accumulator: each out[i] is the total after subtracting element i's word,
        // so the array is a cumulative sequence and later entries include earlier ones.
        long assemble = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // & binds tighter than ^ and carry | carry is carry, so this clears the bits of 567
            // from carry (x ^ (x & m) equals x & ~m) before subtracting registerA squared.
            carry = (carry & 567 ^ (carry | carry)) - registerA * registerA;
            int registerB = Integer.lowestOneBit(hybrid) ^ registerA;
            for (int slot = 4; slot > 0; slot--) {
                int candidate = registerB * carry;
                // Signed comparison, so an overflowed negative product takes the else branch.
                if (candidate >= registerB) {
                    registerA += candidate - carry * registerA;
                } else {
                    // registerA - registerA is zero, so this XORs registerA with registerB
                    // unsigned-shifted by its own low five bits.
                    registerA ^= ((registerB >>> (registerB & 31)) ^ (registerA - registerA));
                }
            }
            hybrid = registerB - Integer.rotateLeft(registerA, salt & 31);
            for (int slot = 3; slot > 0; slot--) {
                // The unsigned shift by 3, 2 and 1 makes hybrid non-negative when the slot is
                // non-zero, but carry may be negative, so either branch can run.
                if (hybrid >>> (slot & 31) >= carry) {
                    // The element v enters the state only through this branch; if it never runs
                    // for an element, that element does not change its own step.
                    registerA = (carry + v) * 989;
                } else {
                    carry = ((registerA | slot) ^ (registerA & 948)) - carry * registerA;
                }
            }
            int mixedBase = Integer.rotateLeft(carry, 10) + registerA;
            // The cast to long before shifting keeps all 32 bits of the high word, and masking
            // carry with 0xffffffffL stops sign extension from overwriting them.
            assemble -= (((long) (mixedBase ^ hybrid)) << 32) ^ (carry & 0xffffffffL);
            out[i] = assemble;
        }
        return out;
    }

    public int[] sortIntsBy(int[] data, boolean descending) {
        int state = salt;
        int seed = 770049616;
        int mix = Integer.bitCount(state) ^ 770049616;
        // Null gives length zero, so both loops are skipped and an empty array is returned.
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] buffer = new int[length];
        for (int i = 0; i < length; i++) {
            int current = data[i];
            if (mix >> (seed & 31) != seed) {
                int variantSeed = (Integer.lowestOneBit(state) ^ state) + mix * state;
                mix = (Integer.rotateLeft(seed, salt & 31) ^ (state - seed)) + variantSeed;
            } else {
                seed ^= (seed >>> (mix & 31)) + (seed >>> (current & 31));
            }
            mix = mix ^ seed ^ ((state | mix) ^ (state & 463));
            int variantSalt = state - state * state;
            state = variantSalt + ((current + seed) * 315 ^ (variantSalt ^ seed));
            seed ^= (seed ^ seed) + Integer.rotateLeft(state, seed & 31);
            // The buffer holds mixed values, not the inputs, so the sort below orders these mixed
            // values.
            buffer[i] = Integer.rotateLeft(seed, 30) ^ state ^ mix;
        }
        // selection sort of the mixed values
        for (int i = 0; i < length; i++) {
            // Selection sort: for each i the smallest (or largest when descending) of buffer[i..]
            // is swapped into i. With buffer [5, 1, 3] ascending, i=0 picks index 1 giving [1, 5,
            // 3], then i=1 picks index 2 giving [1, 3, 5].
            int swap = i;
            for (int j = i + 1; j < length; j++) {
                // The strict comparison keeps the first of equal values as the candidate; with n
                // at most 32 the quadratic cost stays small.
                if (descending ? buffer[j] > buffer[swap] : buffer[j] < buffer[swap]) {
                    swap = j;
                }
            }
            int tempItem = buffer[i];
            buffer[i] = buffer[swap];
            buffer[swap] = tempItem;
        }
        return buffer;
    }

    public long pairGcdMix(int a, int b) {
        int seed = a ^ b ^ salt;
        int rev = Integer.reverse(seed) ^ 770049757;
        int sum = (770049757 ^ Integer.rotateLeft(rev, rev & 31)) + ((Integer.reverse(salt) ^ rev) + (rev << (a & 31)));
        int folded = rev ^ ((rev | sum) ^ (rev & 548));
        int shifted = sum ^ (sum << (seed & 31));
        int diff = folded - folded * seed;
        // The branch chosen decides whether shifted and diff or only seed are updated; both values
        // feed the gcd offsets and the final XOR.
        if (((salt | seed) ^ (seed & 737)) != seed) {
            shifted += ((diff | shifted) ^ (diff & 590)) ^ (diff + seed);
            // diff ^ diff is zero, so diff is XORed with shifted - seed.
            diff ^= (diff ^ diff) - (seed - shifted);
        } else {
            seed += (diff + a) ^ (seed * seed);
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of a
        // negative value; adding a low byte plus one keeps both operands at least 1, so the loop
        // ends and the gcd is at least 1.
        long m = Math.abs((long) a) + (seed & 255) + 1L;
        long mm = Math.abs((long) b) + (shifted & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (mm != 0) {
            long temp = m % mm;
            m = mm;
            mm = temp;
        }
        // The int expression is sign-extended when XORed with the long gcd, so a negative mix sets
        // all of the upper 32 bits.
        return m ^ (seed ^ (Integer.rotateLeft(shifted, 30) - diff));
    }

    public int scrambleInt(int in) {
        int x = salt ^ in;
        int z = 770049573;
        int y = Integer.reverse(x) ^ 770049573;
        // hb comes from a constant, so the switch below depends only on y, that is, on the
        // reversed bits of salt ^ in.
        int hb = Integer.highestOneBit(770049573);
        // Cases 2 and 3 change only x or y, so z keeps its starting constant on those paths.
        switch ((hb ^ y) & 3) {
            case 0:
                z = (x + x) * 93 ^ (y + in) * 247;
                break;
            case 1:
                z = 770049573 + ((770049573 << (x & 31)) - ((770049573 + x) * 421));
                break;
            case 2:
                x += (salt + y) ^ Integer.rotateLeft(770049573, x & 31);
                break;
            case 3:
                y -= Integer.bitCount(salt) ^ 770049573;
                break;
            default:
                x -= x ^ x ^ (770049573 + x);
                break;
        }
        int w = y + (y * x - (salt ^ z));
        w -= x * w;
        int v = w ^ (Integer.lowestOneBit(x) ^ w) - (w - in);
        v -= (v >>> (salt & 31)) + in * v;
        // + binds tighter than ^, so this is (rotateLeft(z, 6) + v) ^ x.
        return Integer.rotateLeft(z, 6) + v ^ x;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = salt;
        int a = 770049848;
        int b = Integer.reverse(state) ^ 770049848;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap keeps the bucket numbers in ascending order when the result is iterated.
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // y is rebuilt from state for each element before two rounds fold in the element's bit
            // count.
            int y = state + (salt ^ state);
            for (int round = 0; round < 2; round++) {
                int next = y + (Integer.bitCount(x) ^ y);
                y = next ^ (((b | salt) ^ (b & 444)) - salt * next);
            }
            int[] parts = new int[2];
            a += Integer.rotateRight(b, y & 31) ^ (salt ^ a);
            state = y + ((y + b) ^ ((y | b) ^ (y & 208)));
            parts[0] = b + a;
            parts[1] = Integer.rotateRight(state, state & 31);
            for (int k = 0; k < 2; k++) {
                // Both parts feed a, so a picks up the new state and the previous b before the
                // bucket is chosen.
                a += b - state + (Integer.reverse(parts[k]) ^ b);
            }
            int scaled = b - b * x;
            b = scaled ^ ((state | scaled) ^ (state & 223));
            // Masking off the sign bit before % 12 keeps the bucket in 0..11; for example, a
            // masked value of 25 lands in bucket 1.
            int h = ((Integer.rotateLeft(a, 21) + b ^ state) & 2147483647) % 12;
            List<Integer> bucket = map.get(h);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(h, bucket);
            }
            // The bucket stores x ^ b, not the element itself, and entries keep input order within
            // each bucket.
            bucket.add(x ^ b);
        }
        return map;
    }

    public int hashInt(int value) {
        int v = salt ^ value;
        int b = 770049699;
        int c = Integer.bitCount(v) ^ 770049699 ^ v ^ (770049699 - v);
        // The branch chosen decides whether v itself is shifted by the constant or only b is set
        // from it, which changes every later term.
        if (((v | value) ^ (v & 978)) > v) {
            v += 1540099398;
            c += Integer.lowestOneBit(salt) ^ v;
        } else {
            b = v + 1540099398;
        }
        int a = (c + v) * 797;
        // The shift distance comes from the original value's low five bits, not from the salted v.
        int mixed = b + v + (v >>> (value & 31));
        int w = v + (v ^ mixed);
        return Integer.rotateLeft(mixed, 20) ^ w ^ a;
    }

    public long pairGcdHash(int a, int b) {
        int seed = a ^ b ^ salt;
        int bc = Integer.bitCount(seed) ^ 770049570;
        // hb is the top set bit of seed XORed with a constant; its low byte becomes the offset
        // added to a below.
        int hb = Integer.highestOneBit(seed) ^ 770049570;
        int rot = 770049570 ^ Integer.rotateLeft(bc, hb & 31);
        int target = ((bc + hb) * 323);

        for (int i = 0; i < 3; i++)
            rot = (target >> (target & 31));

        // As in pairGcdMix, the abs of the widened value plus a byte plus one keeps both operands
        // positive, so Euclid's loop ends with a gcd of at least 1.
        long m = Math.abs((long) a) + (hb & 255) + 1L;
        long mm = Math.abs((long) b) + (rot & 255) + 1L;
        while (mm != 0) {
            long t = m % mm;
            m = mm;
            mm = t;
        }
        // The int mix is sign-extended into the long result, so its sign can set all of the high
        // bits.
        return m ^ (hb ^ Integer.rotateLeft(rot, 26) ^ target);
    }

    public long mixGrid(int[][] grid) {
        int state = salt;
        int value = Integer.reverseBytes(state) ^ 770049548;
        // A null grid means zero rows, so the result comes only from the initial state and value;
        // at most 16 rows and 16 columns per row are visited.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row is skipped but still uses one of the 16 row slots.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int alt = state ^ Integer.highestOneBit(value) ^ (state + 770049548) * 471;
                    int step = 2;
                    // Runs twice, since step goes from 2 to 1 to 0.
                    do {
                        alt -= (salt | 770049548) ^ 4;
                        value -= alt;
                    } while (--step > 0);
                    value ^= Integer.highestOneBit(770049548) ^ 770049548 ^ Integer.rotateRight(value, 12);
                    state = alt + ((770049548 | alt) ^ 516);
                }
            }
        }
        // The high word is (rotateLeft(constant, 29) + value) ^ state; & binds tighter than ^, so
        // the low word is the constant masked to 32 bits.
        return (long) (Integer.rotateLeft(770049548, 29) + value ^ state) << 32 ^ 770049548 & 0xffffffffL;
    }

    public List<Long> mixSequence(int length) {
        int mix = salt ^ length;
        int acc = 770049290;
        int spread = Integer.bitCount(mix) ^ 770049290;
        List<Long> hist = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, length));
        int idx = 0;
        while (idx < count) {
            int v = acc - (acc + mix + (acc >>> (mix & 31)));
            // s is the index's low five bits, used as both rotate and shift distance, so the
            // pattern of distances repeats every 32 entries.
            int s = idx & 31;
            int next;
            if (Integer.rotateLeft(mix, s) < spread) {
                next = v + ((v | spread) ^ (v & 79)) + ((Integer.reverseBytes(spread) ^ mix) - Integer.rotateLeft(spread, spread & 31));
            } else {
                next = v - ((mix + v) * 649 - (mix + idx) * 959);
            }
            acc = next + (mix - salt + (next >>> s));
            spread += spread + mix;
            mix ^= (acc ^ acc) + Integer.rotateRight(mix, spread & 31);
            // Two passes (k = 1, then 0) whose threshold mix + k > 25 uses the updated mix.
            for (int k = 1; k >= 0; k--) {
                if (mix + k > 25) {
                    spread ^= mix ^ spread ^ (acc + acc) * 995;
                } else {
                    spread -= acc * mix + (acc >>> (k & 31));
                }
            }
            long histVal = Integer.rotateLeft(acc, 12) + spread ^ mix;
            // histVal was widened from an int with sign extension, but shifting left by 32
            // discards those bits, leaving histVal's int in the high word and acc's unsigned bits
            // in the low word.
            hist.add(histVal << 32 ^ acc & 0xffffffffL);
            idx++;
        }
        return hist;
    }

    public String mixString(String raw) {
        int key = salt;
        int checksum = 770049474;
        int alt = Integer.reverse(key) ^ 770049474;
        // Null is treated as empty text and only the first 64 characters are used.
        String s = raw == null ? "" : raw;
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < count) {
            // Reads the capped prefix from its last character back to the first, so the output
            // follows reversed order.
            char ch = s.charAt(count - 1 - i);
            int support = 2;
            // Two rounds (support 2, then 1) advance checksum and alt before the character is
            // mixed in.
            do {
                checksum -= (alt | alt) ^ (alt & 887);
                alt += Integer.bitCount(support) ^ checksum;
            } while (--support > 0);
            int folded = checksum ^ ((alt | key) ^ (alt & 472));
            int next = key ^ ((alt + key) * 275 - (alt - key));
            alt -= (next + ch) * 721 + next * ch;
            checksum = folded ^ (ch + alt);
            key = next ^ Integer.rotateLeft(checksum, checksum & 31);
            int letterIndex = ((Integer.rotateLeft(checksum, 30) + alt ^ key) & 63);
            // The six masked bits give 0..63, so each output char is in 32..95; for example, index
            // 33 yields 'A' (65). The output length equals the number of characters read.
            sb.append((char) (32 + letterIndex));
            i++;
        }
        return sb.toString();
    }

    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int trace = salt;
        int step = 770049334;
        int mix = Integer.reverse(trace) ^ 770049334;
        // A LinkedHashMap keeps the iteration order of the input map; a null map gives an empty
        // result.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int[] tmp = new int[4];
            tmp[0] = (trace | mix) ^ (trace & 444);
            tmp[1] = 327 * (salt + step);
            // trace ^ trace is zero; trace itself stays equal to salt for the whole call.
            tmp[2] = trace ^ trace;
            tmp[3] = Integer.rotateRight(trace, trace & 31);
            for (int i = 0; i < 4; i++) {
                mix -= Integer.lowestOneBit(trace) ^ step ^ (tmp[i] + trace);
            }
            step += step ^ step ^ (Integer.reverse(salt) ^ step);
            int shifted = mix - ((mix << (step & 31)) ^ 85 * (step + step));
            mix = shifted + (((shifted | salt) ^ (shifted & 865)) + (trace >>> (salt & 31)));
            // The hex suffix depends only on salt and the entry's position, not on the key text;
            // if two built keys are equal, the later value replaces the earlier one, which keeps
            // its first position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(step, 12) ^ trace ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<Long> mixSequenceReverse(int length) {
        int x = salt ^ length;
        int zz = 770049869;
        int y = Integer.bitCount(x) ^ 770049869;
        // length is clamped to 0..64, and n below counts down from steps - 1 to 0, so the per-step
        // index runs in reverse.
        int steps = Math.min(64, Math.max(0, length));
        List<Long> out = new ArrayList<Long>();
        int i = 0;
        while (i < steps) {
            int n = steps - 1 - i;
            int yy = x ^ ((salt ^ y) - (Integer.lowestOneBit(n) ^ zz));
            zz += (zz - n) ^ (y - salt);
            int t = 1;
            // Runs exactly once and leaves zz at zero.
            while (t >= 1) {
                zz = yy - yy;
                t--;
            }
            x = yy + (Integer.reverseBytes(yy) ^ y);
            // The high word is the int ((rotateLeft(zz, 30) - y) ^ x); the low word is zz masked
            // to 32 bits.
            out.add((long) (Integer.rotateLeft(zz, 30) - y ^ x) << 32 ^ zz & 0xffffffffL);
            i++;
        }
        return out;
    }

    public String[] splitMixed(String text) {
        int phase = salt;
        int limit = 770050087;
        int mix = Integer.reverse(phase) ^ 770050087;
        String str = text == null ? "" : text;
        int cap = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int iLimit = 0;
        while (iLimit < cap) {
            // Walks the first 64 characters from the last one back, so the returned chunks joined
            // together spell that prefix reversed.
            char now = str.charAt(cap - 1 - iLimit);
            int value = mix ^ phase * now;
            int combined = limit + ((value | limit) ^ (value & 54));
            int branchCount = (value - value) & 3;
            switch (branchCount) {
                case 0:
                    value ^= phase - salt - (combined + combined);
                    break;
                case 1:
                    value -= combined ^ now;
                    break;
                case 2:
                    value = combined * phase;
                    break;
                default:
                    phase = (phase | combined) ^ (combined & 398);
                    break;
            }
            int sub = 2;
            int high;
            do {
                high = Integer.highestOneBit(now) ^ value;
                value -= phase ^ value;
            } while (--sub > 0);
            mix = value - Integer.rotateRight(phase, now & 31);
            limit = high - Integer.rotateLeft(mix, phase & 31);
            phase = phase & 62 ^ (phase | mix) ^ ((salt | mix) ^ (mix & 835));
            sb.append(now);
            // & 5 keeps bits 0 and 2; a chunk ends after the current character only when both are
            // clear.
            int mask = (Integer.rotateLeft(limit, 21) - mix ^ phase) & 5;
            if (mask == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
            iLimit++;
        }
        // Any remaining characters form the last chunk; empty or null text returns an empty array.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[0]);
    }

    public long foldLongs(long[] seq) {
        int state = salt;
        int y = 770049368;
        int f = Integer.reverseBytes(state) ^ 770049368;
        int n = seq == null ? 0 : Math.min(seq.length, 32);
        int k = 0;
        while (k < n) {
            // Elements are read from the last of the first 32 back to the first.
            long q = seq[n - 1 - k];
            int e = f + (Integer.reverse(salt) ^ state);
            int h = salt + y;
            // Folds the high half into the low half and keeps five bits, so the element affects
            // the state only through this shift distance.
            int shift = (int) (q ^ (q >>> 32)) & 31;
            int field = h - Integer.rotateRight(y, shift);
            int gain = field - (field * salt + ((state | salt) ^ (state & 889)));
            int folded = gain ^ 1 ^ gain * e;
            f = e + (folded << shift);
            y = Integer.reverseBytes(salt) ^ state ^ state >> (folded & 31);
            k++;
        }
        // state is never reassigned in the loop and still equals salt here; the high word mixes y,
        // state and f, the low word is y unsigned.
        return (long) (Integer.rotateLeft(y, 26) ^ state ^ f) << 32 ^ y & 0xffffffffL;
    }

    public int lastMatchIndex(int[] values, int target) {
        int base = salt ^ target;
        int accum = 770049186;
        int dist = Integer.bitCount(base) ^ 770049186;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for null or empty input or when nothing matches.
        int idx = -1;
        int k = 0;
        while (k < n) {
            int val = values[k];
            accum += Integer.lowestOneBit(dist) ^ accum;
            int turn = dist + (Integer.reverseBytes(accum) ^ base ^ (Integer.highestOneBit(val) ^ dist));
            for (int round = 0; round < 3; round++) {
                turn = (salt + accum) * 665;
                accum = (accum & 350 ^ (accum | turn)) + (turn << (base & 31));
            }
            base ^= (val | base) ^ (base & 5) ^ (turn >>> (salt & 31));
            for (int round = 4; round > 0; round--) {
                turn = accum * base;
            }
            dist = turn + base * turn;

            if ((Integer.rotateLeft(accum, 31) ^ base ^ dist) == target) idx = k;
            k++;
        }
        return idx;
    }

    public long pairGcdFold(int a, int b) {
        int seed = ((a ^ b) ^ salt);
        int acc = Integer.reverseBytes(seed) ^ 770049562;
        int mixed = seed ^ ((770049562 << (salt & 31)) + salt * acc);
        // mixed - mixed is zero, so base is the constant plus acc rotated by a's low five bits.
        int base = 770049562 + (Integer.rotateRight(acc, a & 31) + (mixed - mixed));
        int t = 2;
        while (t > 0) {
            int next = acc - (base - base);
            // base - base is zero, so next equals acc at each of the two steps.
            acc = next - (((mixed | next) ^ (mixed & 418)) - (base + base) * 379);
            t--;
        }
        int folded = (mixed + a) * 349 - mixed * acc;
        for (t = 0; t < 4; t++) {
            acc -= (acc + acc) * 795;
            folded ^= folded - salt - Integer.rotateLeft(mixed, t & 31);
        }
        // Adding one keeps both operands positive, so Euclid's loop below ends with b1 as the gcd,
        // at least 1.
        long b1 = Math.abs((long) a) + (mixed & 255) + 1L;
        long b2 = Math.abs((long) b) + (folded & 255) + 1L;

        while (b2 != 0) {
            long r = b1 % b2;
            b1 = b2;
            b2 = r;
        }
        // The int mix is sign-extended when XORed with the long gcd.
        return b1 ^ (mixed ^ (Integer.rotateLeft(folded, 8) + acc));
    }

    public double[] scaleDoubles(double[] input) {
        int seed = salt;
        int q = 770049632;
        int mix = Integer.reverseBytes(seed) ^ 770049632;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int u = 0;
        while (u < n) {
            // Keeps the low 32 bits of the double's bit pattern; only that part of each input
            // feeds the state.
            int k = (int) Double.doubleToLongBits(input[u]);
            int rotated = seed + (seed >>> (q & 31));
            int hop = 3;
            do {
                if ((q + hop) * 959 >= 31) {
                    q -= rotated * rotated;
                } else {
                    q += salt + rotated - ((mix | rotated) ^ (mix & 260));
                }
            } while (--hop > 0);
            Integer.rotateRight(rotated, salt & 31);
            hop = 0;
            while (hop < 2) {
                mix -= q >>> (mix & 31);
                hop++;
            }
            q -= Integer.rotateRight(rotated, mix & 31) + (mix - q);
            seed = rotated - ((k ^ rotated) + rotated * mix);
            // The multiplier is a masked value plus one (1..128) over |mix| + 1 (at least 1), so
            // the factor is positive and the sign is kept; converting mix to double before abs
            // avoids overflow at Integer.MIN_VALUE. For input 2.0, masked 3 and mix -1, the result
            // is 2.0 * 4 / 2 = 4.0. NaN stays NaN and zero stays zero.
            out[u] = input[u] * (((Integer.rotateLeft(q, 15) + mix ^ seed) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
            u++;
        }
        return out;
    }

    public int findMatchIndex(int[] values, int needle) {
        int mix = salt ^ needle;
        int carry = 770050092;
        int spread = Integer.reverse(mix) ^ 770050092;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int k = 0;
        int idx = -1;
        while (k < n) {
            int v = values[k];
            // By precedence this is (mix + (carry ^ spread)) ^ (rotateRight(carry, ...) - (salt +
            // carry)).
            int a = mix + (carry ^ spread) ^ Integer.rotateRight(carry, carry & 31) - (salt + carry);
            carry -= ((a | a) ^ (a & 647));
            int b = 4;
            while (b > 0) {
                // Four passes with b = 4..1, each choosing between two spread updates by a signed
                // comparison against 29.
                if (((spread | b) ^ (spread & 771)) > 29) {
                    spread = spread ^ (Integer.reverse(salt) ^ a);
                } else {
                    spread = spread - (Integer.rotateRight(carry, salt & 31) - (salt + a));
                }
                b--;
            }
            // The element contributes only its lowest set bit; carry ^ carry is zero, so the last
            // XOR adds nothing.
            mix = a ^ (Integer.lowestOneBit(v) ^ a) + (a * carry) ^ (carry ^ carry);
            // idx is overwritten on every match, so the last matching index wins, or -1 if none
            // match.
            if ((mix ^ Integer.rotateLeft(carry, 21) - spread) == needle) idx = k;
            k++;
        }
        return idx;
    }

    public Map<Integer, List<Integer>> bucketByHashMod(int[] arr) {
        int state = salt;
        int b = 770049915;
        int a = Integer.bitCount(state) ^ 770049915;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are taken from the end of the capped prefix back to its start.
            int x = arr[n - 1 - i];
            a ^= state * state;
            // << binds tighter than ^, so state is shifted before the XOR with b.
            int shifted = b ^ state << (salt & 31);
            if ((shifted + salt) * 253 == 27) {
                state = a + salt + (shifted + salt) * 239;
            } else {
                state = shifted * a + (state + state) * 941;
            }
            int[] y = new int[4];
            b = a * salt;
            y[0] = state + state;
            y[1] = state + b;
            y[2] = (state | b) ^ (state & 225);
            y[3] = (a | a) ^ (a & 376);
            for (int k = 0; k < y.length; k++) {
                a ^= (b >> (b & 31)) - (y[k] + a);
            }
            // Clearing the sign bit keeps h non-negative, so bucket is in 0..5 and keys sort
            // ascending in the TreeMap.
            int h = (Integer.rotateLeft(b, 25) - a ^ state) & 2147483647;
            int bucket = h % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            int mixed = x;
            // Stores the element XORed with a, not the element itself.
            list.add(mixed ^ a);
        }
        return map;
    }

    public String[] splitByMask(String text) {
        int state = salt;
        int angle = 770049986;
        int mix = Integer.reverse(state) ^ 770049986;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int accum = 0;
        while (accum < limit) {
            // Characters are read from the last of the first 64 back to the first.
            char next = s.charAt(limit - 1 - accum);
            state = (state - (mix ^ mix ^ (angle ^ state)) - ((angle | mix) ^ (angle & 748))) * mix + (Integer.highestOneBit(mix) ^ angle);
            int backs = 3;
            while (backs > 0) {
                if (state - backs == backs) {
                    angle = mix >>> (mix & 31);
                } else mix += state + state + (mix + state);
                backs--;
            }
            angle += (state + next) * 145;
            mix -= salt + angle;
            current.append(next);
            // & 6 keeps bits 1 and 2; a piece is closed only when both are clear, and leftovers
            // are added after the loop.
            int span = (Integer.rotateLeft(angle, 24) ^ state ^ mix) & 6;
            if (span == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
            accum++;
        }
        if (current.length() > 0) pieces.add(current.toString());
        return pieces.toArray(new String[0]);
    }

    public int[] sortInts(int[] source, boolean descending) {
        int state = salt;
        int z = 770049566;
        int m = Integer.bitCount(state) ^ 770049566;
        int take = source == null ? 0 : Math.min(source.length, 32);
        int[] clone = new int[take];
        int k = 0;
        while (k < take) {
            int cur = source[k];
            // The switch uses the low two bits of z + salt, so all four update paths can run as z
            // changes.
            switch ((z + salt) & 3) {
                case 0:
                    state = m + m;
                    break;
                case 1:
                    m -= z + z + state * salt;
                    break;
                case 2:
                    z ^= (m + cur) * 635;
                    break;
                default:
                    z += state + state - (z + salt);
                    break;
            }
            if ((z ^ m) > z) {
                state = state * state - (z - state);
                m -= m + z;
            } else {
                m += (m + z) * 703 ^ (m + cur) * 215;
            }
            int t = state - (m + salt) * 55;
            z = z - cur * z + (t - t);
            state = t ^ Integer.rotateLeft(t, salt & 31);
            // The array holds mixed values; the selection sort below orders these, not the source
            // elements.
            clone[k] = Integer.rotateLeft(z, 26) - m ^ state;
            k++;
        }
        // Same selection sort as sortIntsBy: the minimum (or maximum when descending) of the
        // unsorted tail is swapped into position k.
        for (k = 0; k < take; k++) {
            int best = k;
            int j = k + 1;
            while (j < take) {
                int val = clone[j];
                int ref = clone[best];
                boolean doSwap = descending ? (val > ref) : (val < ref);
                if (doSwap) best = j;
                j++;
            }
            int tmp = clone[k];
            clone[k] = clone[best];
            clone[best] = tmp;
        }
        return clone;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int rotation = salt;
        int mask = 770049164;
        int offset = Integer.bitCount(rotation) ^ 770049164;
        int q = 0;
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        while (q < n) {
            String item = arr[q];
            int id = item == null ? 0 : item.hashCode();
            int mixed = rotation + (offset * mask ^ ((salt | rotation) ^ (rotation & 433))) - (offset << (mask & 31));
            rotation = mixed ^ (Integer.reverse(mixed) ^ mixed);
            // The code is always 0..3, so one of the first four branches updates mask or rotation.
            int code = Integer.rotateLeft(rotation, rotation & 31) & 3;
            if (code == 0) {
                mask -= rotation ^ offset;
            } else if (code == 1) {
                rotation -= rotation + offset + ((id | mask) ^ (mask & 696));
            } else if (code == 2) {
                rotation += Integer.rotateRight(mask, offset & 31) + (rotation - rotation);
            } else if (code == 3) {
                mask += id + rotation - Integer.rotateRight(rotation, salt & 31);
            } else {
                mask ^= Integer.rotateRight(offset, offset & 31);
            }
            String item2 = arr[q];
            // The suffix is a 5-bit value in hex, one or two digits; " ab " with value 17 becomes
            // key "ab11".
            String key = (item2 == null ? "" : item2.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 15) + offset ^ rotation) & 31);
            Integer cnt = freq.get(key);
            // Counts occurrences of each built key; the LinkedHashMap keeps first-appearance
            // order.
            freq.put(key, (cnt == null ? 0 : cnt) + 1);
            q++;
        }
        return freq;
    }

    public String encodeChars(String text) {
        int state = salt;
        int val = Integer.reverseBytes(state) ^ 770050049;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        while (idx < limit) {
            int[] parts = new int[3];
            char ch = s.charAt(idx);
            parts[0] = (val + ch) * 385;
            parts[1] = (ch + state) * 491;
            parts[2] = val + state;
            for (int k = 0; k < 3; k++) {
                Integer.reverse(salt);
                Integer.lowestOneBit(parts[k]);
            }
            int check = (770050049 + state) * 965;
            int sub = 3;
            // Three rounds, each folding a rotation of check into check and then into state.
            while (sub > 0) {
                check -= Integer.rotateRight(check, salt & 31);
                state ^= (state ^ 770050049) - (check + check);
                sub--;
            }
            state ^= state + state + (check ^ state) + state;
            // From the first character on, val is a fixed rotation of the constant.
            val = Integer.rotateLeft(770050049, 1);
            // Six masked bits give output chars in 32..95, one per character read from the first
            // 64.
            sb.append((char) (32 + ((Integer.rotateLeft(770050049, 31) ^ state ^ val) & 63)));
            idx++;
        }
        return sb.toString();
    }

    public int[] histogramString(String text) {
        int state = salt;
        int lead = 770049965;
        int diag = Integer.reverse(state) ^ 770049965;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int sub = 0;
        int[] bins = new int[14];
        while (sub < limit) {
            char ch = s.charAt(sub);
            int k = 1;
            while (k > 0) {
                if ((diag ^ state) > diag) {
                    lead += diag * ch;
                } else {
                    state ^= (Integer.highestOneBit(diag) ^ diag) + (diag + lead) * 3;
                }
                k--;
            }
            diag = (lead ^ state) - (diag + diag);
            lead ^= state - state;
            state -= (state + lead) * 841;
            int h = ((Integer.rotateLeft(lead, 9) ^ state ^ diag) & Integer.MAX_VALUE) % 14;
            // Each character adds 1 to 4 to one bin, so the bins sum to between the character
            // count and four times that count.
            bins[h] = bins[h] + ((diag & 3) + 1);
            sub++;
        }
        return bins;
    }

    public int mixViaCoder(int n) {
        // A new Mixer2 is made on every call, and its mixInt result seeds every later step.
        Mixer2 mixer = new Mixer2();
        int coded = mixer.mixInt(n);
        int x = salt ^ coded;
        int cipher = Integer.reverse(x) ^ 770049196;
        int depth = 2;
        while (depth > 0) {
            cipher ^= (cipher + x) * 673;
            x ^= (cipher ^ x) - Integer.rotateLeft(770049196, x & 31);
            depth--;
        }
        int w = 770049196 ^ (cipher + cipher ^ (x + coded) * 273);
        int u = w | w;
        int v = x + (w ^ coded ^ (w & 997 ^ u));
        // Values 0 and 1 pick the first two cases; 2 and 3 both take the default.
        switch ((v - cipher) & 3) {
            case 0:
                cipher = (cipher + w) * 607;
                break;
            case 1:
                w = (w ^ Integer.lowestOneBit(cipher)) + (v ^ w);
                break;
            default:
                v -= cipher * w + (u ^ w & 734);
                break;
        }
        int z = (w >> (coded & 31)) + w * w;
        // + binds tighter than ^, so this is v ^ (cipher + coded) ^ (rotateLeft(w, 4) + z).
        return v ^ cipher + coded ^ Integer.rotateLeft(w, 4) + z;
    }

    public int[] mixEach(int[] list) {
        int state = salt;
        int carry = 770049563;
        int buf = Integer.reverse(state) ^ 770049563;
        int count = list == null ? 0 : Math.min(list.length, 32);
        int[] bag = new int[count];
        int i = 0;
        while (i < count) {
            int v = list[i];
            int p = 4;
            // Four rounds with p = 4..1 advance carry and buf before the element is used.
            while (p > 0) {
                carry -= state + salt + (carry + salt);
                buf -= (buf | p) ^ (buf & 682);
                p--;
            }
            int mixed = state ^ (carry << (carry & 31) ^ Integer.rotateRight(buf, salt & 31));
            int spread = mixed - ((Integer.reverse(carry) ^ buf) + mixed * buf);
            int folded = spread - (Integer.rotateRight(spread, salt & 31) + (carry - carry));
            buf = Integer.rotateLeft(buf, v & 31);
            state = folded - (v ^ folded);
            bag[i] = Integer.rotateLeft(carry, 30) ^ state ^ buf;
            i++;
        }
        return bag;
    }

    public long mixLongHash(long[] seq) {
        int n = seq == null ? 0 : Math.min(seq.length, 32);
        int acc = salt;
        int factor = 770049202;
        int offset = Integer.reverseBytes(acc) ^ 770049202;
        int k = 0;
        while (k < n) {
            long val = seq[k];
            // XORs the high half into the low half so both halves of each long affect the state.
            int h = (int) (val ^ (val >>> 32));
            int sum = factor + acc;
            int base = (offset & 523 ^ (offset | offset)) + sum;
            int mixed = base - (Integer.reverse(salt) ^ factor ^ base >>> (base & 31));
            // Signed test on a product that can overflow, so large values may wrap negative and
            // take the else branch.
            if ((mixed + h) * 835 >= 12) {
                offset = mixed + (mixed * factor ^ ((factor | h) ^ (factor & 17)));
                factor -= sum * 675 + salt * factor;
            } else {
                offset = mixed + Integer.rotateRight(factor, factor & 31);
            }
            Integer.reverseBytes(salt);
            for (int round = 0; round < 3; round++) {
                acc = ((acc | offset) ^ (offset & 795)) - (factor - factor);
            }
            factor = salt * acc - (acc - offset);
            acc -= (h + offset) * 397 ^ acc + factor;
            k++;
        }
        // The high word is (rotateLeft(factor, 10) - offset) ^ acc; the low word is factor
        // unsigned.
        return (long) (Integer.rotateLeft(factor, 10) - offset ^ acc) << 32 ^ factor & 0xffffffffL;
    }

    public String mixChars(String str) {
        int c = salt;
        int d = 770049311;
        int e = Integer.reverse(c) ^ 770049311;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);

        StringBuilder f = new StringBuilder();
        int g = 0;
        while (g < len) {
            char s = str.charAt(g);

            // c ^ c is zero, so the first branch runs exactly when e is non-negative.
            if ((c ^ c) <= e) {
                e ^= c << (salt & 31) ^ (c ^ e);
                d += d - s;
            } else {
                int shift = c & 31;
                c += (d << shift) - (e >> shift);
            }

            e += ((e | c) ^ (e & 620)) + (c + s) * 601;
            int h = (c + d) * 347;
            d ^= (salt ^ e) - ((d | d) ^ (d & 976));
            c = h + (Integer.rotateLeft(h, e & 31) - Integer.rotateLeft(d, s & 31));

            // Six masked bits plus 32 keep each output char in 32..95; characters are read in
            // forward order.
            f.append((char) (((Integer.rotateLeft(d, 19) + e ^ c) & 63) + 32));
            g++;
        }
        return f.toString();
    }

    public int findLastIndex(int[] ref, int v) {
        int u = salt ^ v;
        Integer.reverseBytes(u);
        int q = ref == null ? 0 : Math.min(ref.length, 32);
        int p = -1;

        for (int a = 0; a < q; a++) {
            int[] parts = new int[4];
            // The element's low five bits set the shift for parts[1]; u and w carry across
            // elements, so a match depends on the whole prefix.
            int shift = ref[a] & 31;
            int rotated = Integer.rotateLeft(770049840, salt & 31) + (u - 770049840);
            u += rotated - salt;
            int spread = rotated ^ Integer.rotateLeft(rotated, 16);
            int w = 770049840 - spread ^ spread + u;
            parts[0] = (u | salt) ^ (u & 605);
            parts[1] = w << shift;
            parts[2] = salt + u;
            parts[3] = Integer.rotateLeft(w, u & 31);
            for (int k = 0; k < 4; k++) {
                u ^= Integer.lowestOneBit(770049840) ^ u ^ (Integer.reverseBytes(parts[k]) ^ w);
            }
            int round = 3;
            do {
                if (((w | round) ^ (w & 506)) >= round) {
                    u ^= (770049840 ^ w) - ((770049840 | u) ^ 288);
                } else {
                    w -= salt + w;
                }
            } while (--round > 0);
            // Later matches overwrite p, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(770049840, 4) ^ u ^ w) == v) {
                p = a;
            }
        }

        return p;
    }

    public String[] splitOnParity(String input) {
        int seed = salt;
        int step = 770049302;
        int sum = Integer.reverse(seed) ^ step;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        int i = 0;
        while (i < n) {
            // Reads from the last of the first 64 characters back to the first.
            char ch = t.charAt(n - 1 - i);
            int runner = 2;
            while (runner > 0) {
                if ((step >>> (sum & 31)) <= runner) {
                    step ^= ((step + step) * 127) - (seed - ch);
                } else {
                    seed -= seed - seed + ((step | seed) ^ (step & 496));
                }
                runner--;
            }

            int combo = sum ^ (seed - ch ^ step << (salt & 31));
            sum = combo + combo;
            step = step + sum + (combo ^ Integer.bitCount(salt));
            Integer.rotateLeft(sum, step & 31);
            Integer.rotateRight(sum, sum & 31);

            int pass = 0;
            while (pass < 4) {
                seed = (seed + sum) * 399 + (salt + sum);
                pass++;
            }

            current.append(ch);
            // Tests bit 1 of the mix; a clear bit closes the current part after this character.
            if (((Integer.rotateLeft(step, 19) - sum ^ seed) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
            i++;
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[0]);
    }

    public long[] cumulativeLongs(int[] input) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[size];
        int state = salt;
        int s = 770049807;
        int ix = Integer.bitCount(state) ^ 770049807;
        long sum = 0;
        int i = 0;
        while (i < size) {
            int v = input[i];
            int m = ix + ((ix ^ s) + (ix - salt));
            s -= (state + v) * 847;
            int shift = v & 31;
            // >>> binds tighter than &, so sf is two bits of state, 0..3.
            int sf = state >>> shift & 3;
            switch (sf) {
                case 0:
                    s = s + m ^ ((s | m) ^ (s & 105));
                    break;
                case 3:
                    m += (s >>> (state & 31));
                    break;
                case 2:
                    s += state >> shift ^ (m ^ v);
                    break;
                case 1:
                    m = (Integer.rotateRight(state, m & 31)) - ((s + state));
                    break;
                default:
                    s -= s;
                    break;
            }
            ix = m + (s + v - (m - v));
            // The running long sum wraps on overflow; each out[i] holds the sum after element i.
            sum += (((long) (Integer.rotateLeft(s, 3) + ix ^ state)) << 32) ^ (s & 0xffffffffL);
            out[i] = sum;
            i++;
        }
        return out;
    }

    public String mixText(String text) {
        int m = salt;
        int f = 770049255;
        int g = Integer.reverse(m) ^ 770049255;
        String txt = text == null ? "" : text;
        int n = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            int ch = txt.charAt(i);
            // Two rounds (repeat = 1, then 0) fold the character into f and m before g and f are
            // updated again.
            for (int repeat = 1; repeat >= 0; repeat--) {
                f = f - ((g + ch) * 527);
                m = m + ((salt ^ f) + Integer.rotateRight(m, repeat & 31));
            }
            g = g + (m + g + (f ^ g)) + (f - ch - (ch + f));
            f = f - ((f + f) * 699 + (f << (g & 31)));
            int h = (Integer.rotateLeft(f, 27) ^ m ^ g) & 63;
            // The masked value is 0..63, so each char is in 32..95, one per input character.
            char out = (char) (32 + h);
            sb.append(out);
            i++;
        }
        return sb.toString();
    }

    public long foldLongsMix(long[] seq) {
        int state = salt;
        int acc = 770049730;
        int mix = Integer.bitCount(state) ^ 770049730;
        int j = seq == null ? 0 : Math.min(seq.length, 32);
        int k = 0;
        while (k < j) {
            // Elements are read from the last of the first 32 back to the first.
            long value = seq[j - 1 - k];
            int h = (int) (value ^ (value >>> 32));
            Integer.highestOneBit(acc);
            Integer.bitCount(acc);
            Integer.rotateRight(state, mix & 31);
            for (int p = 0; p < 4; p++) {
                mix = acc * acc;
            }
            int round = 2;
            // Runs twice, with round = 2 and then 1.
            do {
                state ^= state + state;
                acc += acc - state - (mix + round) * 991;
            } while (--round > 0);
            Integer.bitCount(acc);
            Integer.rotateRight(state, salt & 31);
            mix = ((state | h) ^ (state & 892)) - (state + state);
            acc = (state + mix) * 613 - Integer.rotateLeft(state, acc & 31);
            k++;
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int mixPair(int a, int b) {
        // seed is symmetric in a and b, but cases 0 and 3 also read a directly, so argument order
        // can change the result.
        int seed = b ^ a ^ salt;
        int x = 770049999;
        int y = Integer.reverseBytes(seed) ^ 770049999;
        switch ((seed + seed) * 143 & 3) {
            case 0:
                x = 770049999 ^ (y ^ seed) - (seed >> (a & 31));
                break;
            case 1:
                y -= seed * seed;
                break;
            case 2:
                seed += (y + seed) * 893 + Integer.rotateLeft(y, y & 31);
                break;
            case 3:
                y ^= Integer.highestOneBit(a) ^ y;
                break;
            default:
                seed += salt + seed;
                break;
        }
        int shift = y & 31;
        Integer.rotateRight(y, shift);
        for (int i = 0; i < 3; i++) {
            seed += Integer.rotateLeft(y, shift);
        }
        int z = Integer.rotateLeft(seed, shift) + ((seed | seed) ^ (seed & 307)) ^ x - ((y | x) ^ (y & 536));
        // By precedence this is (rotateLeft(z ^ (y << (z & 31)), 4) - y) ^ seed.
        return Integer.rotateLeft(z ^ y << (z & 31), 4) - y ^ seed;
    }

    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ salt;
        int acc = 770049902;
        int spread = Integer.bitCount(mix) ^ 770049902;
        // Null gives an empty array; at most 32 bytes are processed.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte value = data[k];
            Integer.reverseBytes(spread);
            Integer.reverse(salt);
            for (int round = 0; round < 3; round++) {
                mix ^= acc;
            }
            int base = acc ^ acc ^ ((spread | spread) ^ (spread & 576));
            int shifted = mix - salt;
            int folded = base ^ (Integer.lowestOneBit(shifted) ^ base) ^ shifted;
            // The byte's low five bits set the rotate distance; a negative byte is sign-extended
            // before the & 31.
            mix = shifted ^ ((folded + shifted) * 355 ^ Integer.rotateRight(shifted, value & 31));
            if (folded - mix > spread) {
                acc = folded - ((mix >> (mix & 31)) + (folded ^ folded));
                // value is sign-extended, so a negative byte sets all high bits of mix | value.
                spread = (mix | value) ^ (mix & 83);
            } else {
                acc = folded ^ folded;
            }
            // The cast keeps only the low 8 bits of the mix.
            out[k] = (byte) (Integer.rotateLeft(acc, 26) ^ mix ^ spread);
        }
        return out;
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ salt;
        int acc = 770049712;
        int spread = Integer.reverse(mix) ^ 770049712;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte value = data[k];
            int base = spread & 911 ^ (spread | mix);
            for (int round = 2; round >= 0; round--) {
                acc = mix * base - (mix ^ Integer.highestOneBit(base));
                mix = Integer.rotateLeft(acc, round & 31) ^ acc + acc;
            }
            int[] parts = new int[4];
            int folded = mix - ((mix ^ base) + (Integer.bitCount(base) ^ base));
            // The byte's low five bits set the rotation; that rotation and parts[1] are where
            // value enters the state.
            int rotated = Integer.rotateLeft(base, value & 31);
            spread = base - (rotated - base * salt);
            parts[0] = (spread | salt) ^ (spread & 89);
            parts[1] = value ^ spread;
            parts[2] = folded * folded;
            parts[3] = acc + acc;
            for (int round = 0; round < 4; round++) {
                acc = spread - parts[round];
            }
            mix = Integer.rotateRight(acc, spread & 31) - (spread + spread);
            // + binds tighter than ^; the cast keeps the low 8 bits.
            out[k] = (byte) (Integer.rotateLeft(acc, 29) + spread ^ mix);
        }
        return out;
    }

    public String[] splitChunks(String text) {
        int state = salt;
        int acc = 770049544;
        int mix = Integer.reverseBytes(state) ^ 770049544;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read from the last of the first 64 back to the first.
            char ch = s.charAt(limit - 1 - idx);
            mix -= state * acc ^ ((acc | ch) ^ (acc & 267));
            int shift = acc & 31;
            state = (acc >> shift) - (mix - acc);
            for (int round = 0; round < 2; round++) {
                if (mix << shift != acc) {
                    state = ((salt | mix) ^ (mix & 492)) - (state - acc);
                } else {
                    mix += (salt | acc) ^ (acc & 510);
                }
            }
            acc += (salt | state) ^ (state & 621);
            current.append(ch);
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 4) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[0]);
    }

    public int[] chainInts(int[] input) {
        int state = salt;
        int acc = 770050003;
        int mix = Integer.reverse(state) ^ 770050003;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = input[k];
            // << binds tighter than ^, so acc is shifted by state's low five bits before the XOR.
            int shifted = acc - (Integer.rotateRight(state, v & 31) ^ acc << (state & 31));
            mix -= (state + shifted) * 899 - ((shifted | shifted) ^ (shifted & 386));
            acc = shifted - (mix + salt);
            state = acc - salt;
            for (int round = 0; round < 4; round++) {
                acc = acc - (Integer.rotateRight(state, salt & 31) ^ (mix ^ v)) + state - Integer.rotateRight(state, round & 31);
            }
            Integer.reverseBytes(state);
            for (int round = 0; round < 4; round++) {
                acc += salt * acc;
            }
            // acc, state and mix carry into the next element, so out[k] depends on all earlier
            // elements.
            out[k] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        return out;
    }

    public int[] histogramReversed(String text) {
        int state = salt;
        int acc = 770050019;
        int mix = Integer.reverse(state) ^ 770050019;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(limit - 1 - idx);
            int base = acc - acc * acc - (Integer.highestOneBit(salt) ^ mix);
            mix = Integer.rotateRight(base, mix & 31);
            int high = Integer.highestOneBit(base) ^ state;
            // The low two bits of state + ch choose the update: 0 and 1 have their own cases, 2
            // and 3 share the default.
            switch ((state + ch) & 3) {
                case 0:
                    acc = high - ((ch | mix) ^ (mix & 591));
                    break;
                case 1:
                    acc = high - (mix << (ch & 31) ^ mix - salt);
                    break;
                default:
                    acc = high ^ mix << (high & 31);
                    break;
            }
            // Clearing the sign bit keeps the index in 0..12; each character adds 1 to 4 to one
            // bin.
            bins[((Integer.rotateLeft(acc, 5) + mix ^ state) & Integer.MAX_VALUE) % 13] += (mix & 3) + 1;
        }
        return bins;
    }

    public int[] mixIntsCascade(int[] input) {
        int state = salt;
        int acc = 770049865;
        int mix = Integer.reverse(state) ^ 770049865;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int value = input[k];
            for (int round = 0; round < 2; round++) {
                mix += Integer.rotateRight(acc, state & 31);
            }
            int base = acc ^ (state + state) * 137;
            mix -= state - base;
            for (int round = 0; round < 4; round++) {
                mix ^= (base + state) * 317;
                // Four rotations of base by state's low five bits, each rotation feeding the next
                // distance.
                state = Integer.rotateLeft(base, state & 31);
            }
            state += salt + mix + (base + state);
            acc = base ^ Integer.rotateLeft(mix, base & 31);
            // By precedence this is (rotateLeft(acc, 2) - mix) ^ state; state and acc chain into
            // the next element.
            out[k] = Integer.rotateLeft(acc, 2) - mix ^ state;
        }
        return out;
    }
}
