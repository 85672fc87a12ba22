/*
 * Seeded integer mixing routines that turn ints, longs, doubles, strings, string arrays and maps
 * into derived hashes, rescaled or sorted arrays, bucket groupings, histograms, index searches and
 * hash-driven splits of strings. Each method starts its own local acc, state and mix registers
 * from the public seed field plus a fixed constant. It folds each input element through
 * arithmetic, rotations and bit counts, then uses the final register values to pick a bucket, a
 * split point, a match or an output word. No method writes a field, so calls can come in any order
 * and each result depends only on its arguments and on seed at call time. Array inputs are read up
 * to 32 elements and strings up to 64 characters, and null arrays, strings and maps behave like
 * empty ones.
 */
package app.hash41;

import app.hash105.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only the seed and salt fields; every method keeps its working registers in locals, so no
 * call changes what another call returns.
 */
public final class MixHasher5 {
    /**
     * Public and non-final, so callers can change it between calls; every method mixes it into its
     * starting registers, and most also re-read it inside their loops.
     */
    public int seed = 74461;
    public final long salt;

    public MixHasher5() {
        salt = 518189606L;
    }

    /**
     * Visits the first up to 32 numbers from index n-1 down to 0, so {a, b, c} is processed as c,
     * b, a. Each value is assigned to bucket 0, 1 or 2 and stored as v ^ mix. The TreeMap returns
     * keys in ascending order, only buckets that received a value appear, and within a bucket
     * values keep processing order. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] nums) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 518190270;
        int mix = bitCount ^ 0x1ee2f4be;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            int v = nums[n - 1 - k];
            int t = mix - (Integer.lowestOneBit(state) ^ state) - v;
            // Shifts state right by its own low five bits, 0 to 31 places; a shift of 0 leaves it
            // unchanged.
            state >>>= state & 0x1f;
            int u = acc - seed + (t - v);
            int w = state - v;
            mix = (w ^ w) + u;
            for (int round = 0; round < 3; round++) {
                if ((acc ^ state) > round) {
                    state ^= acc - mix;
                } else {
                    state -= acc ^ acc;
                }
            }
            // Subtraction binds before ^, so this is ((rotateLeft(state, 3) - mix) ^ acc).
            // Clearing the sign bit before % 3 keeps the key in 0..2 instead of a negative
            // remainder; e.g. a masked value of 10 gives bucket 1.
            int bucket = ((Integer.rotateLeft(state, 3) - mix ^ acc) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            // The stored value is v ^ mix, not v, so recovering the input needs the mix of that
            // same step.
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Reads the first up to 64 characters in reverse, appends each to the current piece, and
     * closes the piece whenever the low three bits of the derived word are zero. Pieces therefore
     * hold characters in reversed order; e.g. "abc" is visited as c, b, a and could come back as
     * {"cb", "a"}. A non-empty trailing piece is kept, so the joined pieces equal the reversed
     * prefix, and an empty or null string gives an empty array.
     */
    public String[] splitStringByHash(String s) {
        int acc = seed;
        int state = 0x1ee2f3f1 ^ Integer.reverseBytes(acc);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            Integer.rotateLeft(acc, acc & 0x1f);
            Integer.reverseBytes(c);
            for (int round = 0; round < 3; round++) {}
            int cur = seed;
            // & binds tighter than ^, so the inner term is (state | acc) ^ (state & 0x21a).
            int t = acc * cur - (state - cur + ((state | acc) ^ state & 0x21a));
            int left = 4;
            // Runs exactly four times: left goes 4, 3, 2, 1 and next goes 3, 2, 1, 0, feeding the
            // rotate distance of acc.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                t += acc * acc ^ (Integer.reverse(t) ^ state);
                acc = state - acc ^ Integer.rotateLeft(state, next & 0x1f);
                left = next;
            }
            current.append(c);
            // Splits after c when the low three bits of (rotateLeft(t, 9) - state) ^ acc are zero.
            if (((Integer.rotateLeft(t, 9) - state ^ acc) & 7) == 0) { parts.add(current.toString()); current = new StringBuilder(); }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Emits one character per position of the first up to 64 characters, so the output length is
     * min(length, 64). Each step appends ((rotateLeft(state, 13) ^ acc ^ mix) & 0x3f) + 32; e.g.
     * low six bits of 5 give '%' (37).
     */
    public String hashString(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 518190271;
        int mix = bitCount ^ 0x1ee2f4bf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int round = 3;
            // Three rounds with round 3, 2, 1, for which highestOneBit gives 2, 2 and 1.
            do {
                acc += mix ^ mix;
                state ^= (Integer.highestOneBit(round) ^ acc) + ((acc | state) ^ acc & 0x23f);
            } while (--round > 0);
            mix = (Integer.reverseBytes(acc) ^ state) + state * acc;
            int sh = acc & 0x1f;
            // Two multiplications leave state as state * mix * mix, wrapping on overflow as Java
            // int arithmetic does.
            for (int r = 0; r < 2; r++) {
                state *= mix;
            }
            int t = acc + Integer.rotateLeft(state, sh);
            acc = t ^ t - state;
            // & 0x3f keeps 0..63, and adding 32 lands in printable ASCII 32..95.
            sb.append((char) (((Integer.rotateLeft(state, 13) ^ acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds pieces front to back, so pieces keep input order and joining them gives the first
     * min(length, 64) characters. Each character's low five bits set the shift applied to u, so
     * character values steer the splits. A piece closes when the low three bits of
     * (rotateLeft(state, 18) - mix) ^ acc are zero.
     */
    public List<String> splitStringForward(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 518190309;
        int mix = reverse ^ 0x1ee2f4e5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int t = mix + state;
            int u = acc ^ t * 33 - Integer.rotateLeft(acc, state & 0x1f);
            int sh = c & 0x1f;
            // << binds tighter than &, so sel is (u << sh) & 3, one of 0..3. Any sh of 2 or more
            // shifts zeros into both low bits and makes sel 0; for 'a' (97) sh is 1, so sel is 0
            // or 2.
            int sel = u << sh & 3;
            int left = 1;
            if (sel != 0) {
                // sel 2 or 3 takes the multiply-and-rotate form, and sel 1 takes the highestOneBit
                // form.
                state -= sel != 1 ? t * 795 + Integer.rotateRight(mix, mix & 0x1f) : Integer.highestOneBit(u) ^ state;
            } else {
                u -= (state << sh) + u * mix;
            }
            // Runs once: left starts at 1, so the body executes with next 0 and the loop then
            // breaks.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                // Parses as ((state | u) ^ (state & 0x180)) != u; a mismatch multiplies, and a
                // match adds the plain difference.
                state += ((state | u) ^ state & 0x180) != u ? (u + state) * 847 : state - u;
                left = next;
            }
            int w = mix - (u - seed - Integer.rotateRight(u, mix & 0x1f));
            mix = w + (u + w) * 213;
            acc = u - (Integer.reverseBytes(state) ^ state);
            current.append(c);
            if (((Integer.rotateLeft(state, 18) - mix ^ acc) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Mixes each of the first up to 32 inputs into one word in input order, then insertion-sorts
     * the words in place. The comparisons are strict, so equal words keep their relative order in
     * both directions. The output length is min(length, 32), and null or empty input returns an
     * empty array.
     */
    public int[] mixAndSort(int[] input, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 518190270;
        int mix = reverseBytes ^ 0x1ee2f4be;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = acc ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ (mix ^ v));
            int u = t ^ (t - v ^ (Integer.highestOneBit(v) ^ t));
            int cur = seed;
            acc = u - cur;
            int w = state ^ ((state + acc) * 61 ^ mix - state);
            // & binds before ^, so this is (w & 0x39c) ^ (w | cur).
            state = w & 0x39c ^ (w | cur);
            Integer.bitCount(cur);
            for (int round = 0; round < 3; round++) {
                mix += state * mix + (mix - acc);
            }
            // + binds before ^: (rotateLeft(state, 16) + mix) ^ acc.
            out[i] = Integer.rotateLeft(state, 16) + mix ^ acc;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Shifts larger elements right when ascending and smaller ones when descending. E.g.
            // ascending {3, 1, 2} becomes {1, 3, 2} after i = 1 and {1, 2, 3} after i = 2.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot left of the insertion point, so j++ moves onto the gap left
            // by the shifts.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Hashes the first up to 64 characters with the caller's key xored with seed into h, and
     * returns (rotateLeft(state, 18) - mix) ^ h. The loop runs once per position, and a null
     * string is treated as empty, so the result then comes from the starting registers alone.
     */
    public int hashStringKeyed(String s, int key) {
        int h = key ^ seed;
        int bitCount = Integer.bitCount(h);
        int state = 518190315;
        int mix = bitCount ^ 0x1ee2f4eb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = mix * mix - (state >>> (mix & 0x1f));
            // & 3 limits sel to 0..3, and the nested ifs split it three ways: 0, 1, or 2 and 3
            // together.
            int sel = (t ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t ^= (seed ^ state) - (t + state) * 217;
                } else {
                    t = (state + state) * 935;
                }
            } else {
                state += h * state;
            }
            int u = (t + t) * 267;
            int w = h - u;
            int cur = seed;
            int z = u + (h >>> (cur & 0x1f) ^ w);
            // z - z cancels, so h becomes z + cur with wraparound.
            h = z - z + (z + cur);
            mix = (state ^ cur) - (h - z);
        }
        return Integer.rotateLeft(state, 18) - mix ^ h;
    }

    /**
     * Visits values front to back and uses eleven buckets, keys 0 to 10. The LinkedHashMap lists
     * keys in the order each bucket first received a value, not sorted. Each entry holds v ^ mix
     * for the mix of that step.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] nums) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 518189628;
        int mix = bitCount ^ 0x1ee2f23c;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = acc - (Integer.rotateLeft(mix, seed & 0x1f) - (state >>> (mix & 0x1f)));
            int round = 3;
            do {
                // Three rounds with round 3, 2, 1; a signed compare against the round number picks
                // between moving state by v and rotating mix.
                if ((Integer.bitCount(state) ^ mix) > round) {
                    state += (mix ^ v) - (t - mix);
                } else {
                    mix = Integer.rotateLeft(mix, seed & 0x1f) - (t - state);
                }
            } while (--round > 0);
            int cur = seed;
            int u = t - ((mix | cur) ^ mix & 0x2ea);
            acc = u ^ u - cur;
            // Clearing the sign bit before % 11 keeps the key in 0..10; e.g. a masked value of 25
            // gives key 3.
            int key = ((Integer.rotateLeft(state, 7) ^ acc ^ mix) & 0x7FFFFFFF) % 11;
            List<Integer> list = map.get(key);
            if (list == null) { list = new ArrayList<>(); map.put(key, list); }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Runs a mixing chain over the first up to 32 elements and records i whenever that step's
     * derived word equals value. Later matches overwrite earlier ones, so the result is the last
     * matching position, or -1 if none. The element enters only through Integer.bitCount(v), so
     * elements with equal bit counts, such as 3 and 5, contribute alike.
     */
    public int findIndex(int[] nums, int value) {
        int h = seed ^ value;
        int reverse = Integer.reverse(h);
        int state = 518189738;
        int mix = reverse ^ 0x1ee2f2aa;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = mix + h;
            state ^= Integer.bitCount(v) ^ mix ^ t;
            int u = h + t * 475;
            int w = u ^ (Integer.bitCount(u) ^ mix ^ (u + mix) * 895);
            mix += seed + mix - (mix + w) * 973;
            // Two rounds fold seed and state into w before w becomes part of the next h.
            for (int k = 0; k < 2; k++) {
                int cur = seed;
                w = w + (w ^ cur) - (cur + state);
            }
            h = w ^ (state + state) * 373 + ((state | w) ^ state & 0x188);
            // + binds before ^: (rotateLeft(state, 27) + mix) ^ h.
            if ((Integer.rotateLeft(state, 27) + mix ^ h) == value) result = i;
        }
        return result;
    }

    /**
     * Derives h, mix and t from x and seed, picks one of the updates by the two low bits of z + z,
     * and returns w ^ rotateLeft(t, 19) ^ z.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int mix = Integer.reverseBytes(h) ^ 0x1ee2f3b9;
        int t = 518190009 - (h + mix);
        int sh = t & 0x1f;
        int u = h + (Integer.rotateRight(h, sh) + ((t | t) ^ t & 0x3c3));
        int w = Integer.rotateRight(t, x & 0x1f) ^ u;
        int z = mix - ((t ^ mix) - (w + mix));
        // + binds before &, so sel is (z + z) & 3.
        int sel = z + z & 3;
        if (sel != 0) {
            if (sel != 1) {
                // Here sel is 2 or 3: 3 takes the xor form, and 2 takes the shift form.
                w += sel != 2 ? w - t ^ (Integer.lowestOneBit(z) ^ w) : (t << (seed & 0x1f)) + (w >>> sh);
            } else {
                z += w + w ^ (z ^ z);
            }
        } else {
            w = Integer.rotateLeft(w, z & 0x1f);
        }
        return w ^ Integer.rotateLeft(t, 19) ^ z;
    }

    /**
     * Folds up to 32 longs, visited from index n-1 down to 0, each reduced to an int by xoring its
     * high and low halves. The high half of the result is (rotateLeft(state, 10) - mix) ^ acc, and
     * the low half is state. With a null or empty array, the result comes only from the starting
     * registers.
     */
    public long hashLongs(long[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 518189972;
        int mix = bitCount ^ 0x1ee2f394;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // >>> binds before ^, so folded is the low 32 bits of v ^ (v >>> 32); e.g. v =
            // 0x0000000100000002L gives 3.
            int folded = (int) (v ^ v >>> 32);
            int t = acc + (mix + acc) * 311;
            for (int round = 0; round < 2; round++) {
                int cur = seed;
                // With a positive seed this is true unless mix - cur wraps past Integer.MIN_VALUE.
                if (mix - cur < mix) {
                    state += (cur | t) ^ t & 0x2b6 ^ (Integer.reverse(state) ^ t);
                } else {
                    t = Integer.rotateLeft(mix, round & 0x1f);
                }
            }
            int u = state - (mix - mix - (state + folded));
            int w = t + (u - u + (t ^ mix));
            acc = w & 0x1d0 ^ (folded | w) ^ (u ^ folded);
            state = mix & 0xb1 ^ (u | mix);
            int sh = 4;
            // Four rounds with sh 4, 3, 2, 1; state >>> sh is compared against mix as signed ints.
            do {
                if (state >>> (sh & 0x1f) <= mix) {
                    acc = acc & 0x3d5 ^ (acc | acc);
                } else {
                    mix -= state - mix - (mix + sh);
                }
            } while (--sh > 0);
        }
        // << and & both bind before ^. The low word is state zero-extended with 0xffffffffL, so a
        // negative state does not flip bits in the high half.
        return (long) (Integer.rotateLeft(state, 10) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts keys made of each word's trimmed text plus a hex suffix from the registers; e.g. "
     * cat " might become "cat7" or "cat1a". Equal keys add up their counts, and the LinkedHashMap
     * keeps first-seen order. A null word contributes hash 0 and an empty base, and a null or
     * empty array gives an empty map.
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 518189764;
        int mix = reverse ^ 0x1ee2f2c4;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            int hc = (s == null) ? 0 : s.hashCode();
            // - and + bind before ^, and state ^ state is 0, so this is state ^ (seed + acc + (acc
            // + mix) * 179).
            state = state - (state ^ state) ^ seed + acc + (acc + mix) * 179;
            int r = 3;
            do {
                if (acc + r != acc) {
                    state = Integer.rotateLeft(mix, hc & 0x1f);
                } else {
                    mix -= Integer.rotateRight(state, r & 0x1f);
                }
            } while (--r > 0);
            acc = state * mix;
            String base = (words[i] != null) ? words[i].trim() : "";
            // The & 0x1f applies to the whole xor, so the suffix is 0..1f, one or two lowercase
            // hex digits.
            String key = base + Integer.toHexString((Integer.rotateLeft(state, 14) - mix ^ acc) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return map;
    }

    /**
     * Splits in reverse order and returns a List. A piece closes when bits 1 and 2 of
     * (rotateLeft(state, 11) + mix) ^ acc are both zero. Each character enters state through (mix
     * | c), so its value steers later splits.
     */
    public List<String> splitStringReversed(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 518190533;
        int mix = reverseBytes ^ 0x1ee2f5c5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc ^ ((mix + mix) * 455 ^ (Integer.reverse(seed) ^ acc));
            int u = state - Integer.rotateLeft(t, mix & 0x1f);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                u -= seed ^ t;
            }
            // Parses as u ^ (((mix | c) ^ (mix & 0x3cc)) + (seed + mix)), since + binds before ^.
            state = u ^ ((mix | c) ^ mix & 0x3cc) + (seed + mix);
            acc = t - (state - mix);
            int left = 3;
            // Three rounds with next 2, 1, 0.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                if (state + acc != next) {
                    int cur = seed;
                    // >> keeps the sign of state while >>> fills mix with zeros; both shift by
                    // seed's low five bits.
                    mix = (state >> (cur & 0x1f)) - (mix >>> (cur & 0x1f));
                } else {
                    mix -= (mix + mix) * 111 ^ acc << (mix & 0x1f);
                }
                left = next;
            }
            int seedNow = seed;
            mix ^= (state + seedNow) * 965 + (state - seedNow);
            current.append(c);
            // Mask 6 tests bits 1 and 2 only, so a derived low nibble of 1 or 8 still splits.
            if (((Integer.rotateLeft(state, 11) + mix ^ acc) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Runs min(length, 32) steps of mixing acc and mix, walking from index n-1 down, and packs the
     * result into a long.
     */
    public long hashLongArray(long[] arr) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x1ee2f28b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = acc + mix * acc;
            // - binds before ^, so mix is highestOneBit(mix) ^ t ^ (t - 518189707).
            mix = Integer.highestOneBit(mix) ^ t ^ t - 518189707;
            for (int k = 0; k < 3; k++) {
                // Three rounds, each adding mix shifted arithmetically by 11 and the constant
                // rotated by mix's low five bits.
                mix += (mix >> 11) + Integer.rotateLeft(518189707, mix & 0x1f);
            }
            acc = t + ((mix + t) * 975 + ((t | t) ^ t & 0x323));
        }
        // The high half is (rotateLeft(518189707, 4) - mix) ^ acc, and the low half is the
        // constant 518189707 zero-extended.
        return (long) (Integer.rotateLeft(518189707, 4) - mix ^ acc) << 32 ^ 518189707 & 0xffffffffL;
    }

    /**
     * Maps the first up to 32 inputs in order to out[i] = (rotateLeft(state, 17) + mix) ^ acc.
     * acc, state and mix carry across elements, so an output can depend on earlier inputs too.
     */
    public int[] mixArray(int[] input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 518190177;
        int mix = reverse ^ 0x1ee2f461;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = acc ^ (mix >> (seed & 0x1f)) - (mix + state) * 921;
            int r = 3;
            do {
                // Three rounds, each applying the same two-step subtraction with
                // highestOneBit(state).
                int half = t - (Integer.highestOneBit(state) ^ t);
                t = half - (Integer.highestOneBit(state) ^ half);
            } while (--r > 0);
            int u = t - (seed ^ mix ^ Integer.rotateLeft(t, mix & 0x1f));
            int w = mix | state;
            // The selector is ((mix & 0x116) ^ w) & 3, in 0..3 to match the four numbered cases.
            switch ((mix & 0x116 ^ w) & 3) {
                case 0:
                    state -= mix & 0x30e ^ w;
                    break;
                case 1:
                    mix -= state ^ mix ^ Integer.rotateRight(u, v & 0x1f);
                    break;
                case 2:
                    // Replaces u outright with state shifted left by its own low five bits.
                    u = state << (state & 0x1f);
                    break;
                case 3:
                    u -= (state + v) * 957 - (state ^ u);
                    break;
                default:
                    int cur = seed;
                    mix = (mix & 0x36a ^ (mix | cur)) + cur * state;
                    break;
            }
            mix ^= seed * u ^ state * mix;
            state ^= mix - v;
            // bitCount(mix) is 0..32 and is xored into the low bits of u.
            acc = u ^ Integer.bitCount(mix);
            out[i] = Integer.rotateLeft(state, 17) + mix ^ acc;
        }
        return out;
    }

    /**
     * Returns a new array in which each of the first up to 32 values is multiplied by an integer
     * factor 1..128 and divided by |mix| + 1. Both the factor and the divisor are positive, so
     * each output keeps the input's sign, zero stays zero, and NaN and infinities follow IEEE
     * arithmetic. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 518189811;
        int mix = reverseBytes ^ 0x1ee2f2f3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int t;
            // (acc | acc) is acc, so this compares acc ^ (acc & 0x2ae) with 4.
            if (((acc | acc) ^ acc & 0x2ae) == 4) {
                t = state ^ (state ^ state);
                mix ^= (Integer.lowestOneBit(seed) ^ t) + seed * t;
            } else {
                t = state ^ state - mix + (acc - state);
            }
            int u = acc ^ acc - seed;
            int r = 3;
            do {
                // Three rounds with r 3, 2, 1, comparing u - r with mix as signed ints.
                if (u - r >= mix) {
                    mix += (mix >> (mix & 0x1f)) - (mix - mix);
                } else {
                    t += mix << (u & 0x1f);
                }
            } while (--r > 0);
            int w = u - ((Integer.lowestOneBit(mix) ^ u) - mix * t);
            int z = w ^ Integer.rotateRight(mix, w & 0x1f);
            acc = z + mix + ((z | z) ^ z & 0x6f);
            state = t + seed;
            // The masked word plus 1.0 gives a factor of 1..128; e.g. factor 64 with mix = -3
            // turns 2.0 into 2.0 * 64 / 4 = 32.0. Widening before Math.abs keeps Integer.MIN_VALUE
            // positive, so the divisor is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 4) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns 15 counters. Each of the first up to 64 characters adds a weight of (mix & 3) + 1,
     * that is 1 to 4, to one bucket, so the bucket total lies between n and 4n. A null or empty
     * string gives all zeros.
     */
    public int[] histogram15(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 518190304;
        int mix = reverse ^ 0x1ee2f4e0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int j = 4;
            // Four rounds with j 4, 3, 2, 1; the compare is signed, so a negative left side takes
            // the state += acc branch.
            do {
                if (((acc | j) ^ acc & 0x29f) >= j) {
                    acc = Integer.rotateLeft(state, acc & 0x1f) - (acc ^ Integer.reverse(mix));
                } else {
                    state += acc;
                }
            } while (--j > 0);
            int[] terms = new int[4];
            int cur = seed;
            terms[0] = (state | cur) ^ state & 0x207;
            terms[1] = state ^ cur;
            terms[2] = state ^ acc;
            terms[3] = cur * mix;
            // All four terms come from the state of this step before acc changes, then fold into
            // acc one after another.
            for (int k = 0; k < 4; k++) {
                acc ^= terms[k] * acc;
            }
            int t = Integer.lowestOneBit(acc) ^ acc;
            state = t - ((Integer.reverseBytes(seed) ^ mix) + (t ^ acc));
            mix = Integer.rotateRight(state, mix & 0x1f) ^ seed * state;
            // Parses as acc += (c * state) ^ (mix - mix), and mix - mix is 0, so acc grows by c *
            // state.
            acc += c * state ^ mix - mix;
            // The sign bit is cleared before % 15, so the index is 0..14, inside the array.
            buckets[((Integer.rotateLeft(state, 12) + mix ^ acc) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index i among the first up to 32 elements at which rotateLeft(state, 11) ^
     * h ^ mix equals value, or -1. Each element feeds h and mix, so later comparisons depend on
     * earlier elements.
     */
    public int findIndexLast(int[] arr, int value) {
        int h = seed ^ value;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 518190498;
        int mix = reverseBytes ^ 0x1ee2f5a2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h + (h + mix) * 425;
            int cur = seed;
            int u = t - (mix - cur ^ (t + t) * 181);
            // Precedence gives u ^ (state + v + (bitCount(cur) ^ u)).
            h = u ^ state + v + (Integer.bitCount(cur) ^ u);
            mix += (v ^ state) + (seed + h);
            int lvl = 4;
            do {
                // Four rounds; the rotated state is compared with lvl as a signed int, so a
                // negative rotation takes the xor branch.
                if (Integer.rotateRight(state, seed & 0x1f) > lvl) {
                    state += Integer.rotateLeft(state, state & 0x1f);
                } else {
                    state ^= (h ^ state) + (Integer.lowestOneBit(state) ^ state);
                }
            } while (--lvl > 0);
            if ((Integer.rotateLeft(state, 11) ^ h ^ mix) == value) res = i;
        }
        return res;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so n at or below 0 gives an empty list and n above 64
     * gives 64 entries. Each entry holds (rotateLeft(state, 12) - mix) ^ h in the high half and
     * state in the low half. n is also xored with seed into h, so different n start from different
     * h.
     */
    public List<Long> longSequence(int n) {
        int h = seed ^ n;
        int bitCount = Integer.bitCount(h);
        int state = 518190529;
        int mix = bitCount ^ 0x1ee2f5c1;
        List<Long> res = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            h ^= (mix | mix) ^ mix & 0x338;
            // Rotating state by its own low five bits and comparing the result with 20 picks the
            // update path.
            if (Integer.rotateLeft(state, state & 0x1f) != 20) {
                mix += mix * state - ((h | h) ^ h & 0x1f3);
                h += Integer.rotateLeft(mix, i & 0x1f) + (state + mix) * 531;
            } else {
                state ^= state * state - (mix >> (mix & 0x1f));
            }
            int t = state - ((h | i) ^ h & 0x1b5);
            state = ((t | mix) ^ mix & 0x2fa) + seed * t;
            // The low half is state zero-extended, so its sign does not reach the high half.
            res.add((long) (Integer.rotateLeft(state, 12) - mix ^ h) << 32 ^ state & 0xffffffffL);
        }
        return res;
    }

    /**
     * seedOverride is xored with seed into h. Each character's low five bits set how far h is
     * shifted into mix, and the character also enters state in the round updates. The result is
     * rotateLeft(state, 20) ^ h ^ mix.
     */
    public int hashStringSeeded(String s, int seedOverride) {
        int h = seedOverride ^ seed;
        int reverse = Integer.reverse(h);
        int state = 518190216;
        int mix = reverse ^ 0x1ee2f488;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Four rounds of the same update, (state | h) ^ (h & 0x1d1).
            for (int round = 0; round < 4; round++) {
                state = (state | h) ^ h & 0x1d1;
            }
            h = h - h * state - ((state << (mix & 0x1f)) - (state << (state & 0x1f)));
            // Arithmetic >> keeps h's sign; c & 0x1f gives 0..31, e.g. 'A' (65) shifts by 1.
            mix -= h >> (c & 0x1f);
            int lvlS = 2;
            do {
                // True unless mix - lvlS wraps below Integer.MIN_VALUE.
                if (mix - lvlS < mix) {
                    state -= (state + c) * 93 ^ (seed ^ mix);
                } else {
                    h += Integer.reverse(seed) ^ mix ^ ((h | lvlS) ^ h & 0x6a);
                }
            } while (--lvlS > 0);
        }
        return Integer.rotateLeft(state, 20) ^ h ^ mix;
    }

    /**
     * Uses nine counters. Each character, read front to back, feeds l1 to l4, which derive the
     * next mix, acc and state. The character then adds 1 to 4 to bucket (((rotateLeft(state, 8) +
     * mix) ^ acc) with the sign cleared) % 9.
     */
    public int[] histogram9(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 518189786;
        int mix = reverse ^ 0x1ee2f2da;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // l1 and l2 read the previous acc and state; the reassignments below come only after
            // all four are computed, and reordering them would change the results.
            int l1 = mix + (acc + mix + ((acc | c) ^ acc & 0x268));
            int l2 = acc + ((seed ^ state) + ((state | acc) ^ state & 0x15a));
            int l3 = l1 + ((l1 | c) ^ l1 & 0x29a);
            int l4 = state ^ Integer.rotateLeft(state, l3 & 0x1f);
            mix = l3 - (seed ^ l3);
            acc = l2 + (Integer.rotateLeft(l2, c & 0x1f) ^ Integer.rotateRight(l4, l2 & 0x1f));
            // Uses the new mix and acc assigned just above.
            state = l4 ^ (l4 << (l4 & 0x1f) ^ (mix ^ acc));
            buckets[((Integer.rotateLeft(state, 8) + mix ^ acc) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits in reverse order and returns an array. A piece ends after ch when the low three bits
     * of rotateLeft(state, 5) ^ acc ^ mix are zero.
     */
    public String[] splitStringSpaced(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 518189631;
        int mix = reverseBytes ^ 0x1ee2f23f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            char ch = s.charAt(n - 1 - i);
            terms[0] = state << (seed & 0x1f);
            terms[1] = mix * state;
            terms[2] = state + ch;
            terms[3] = Integer.rotateLeft(mix, mix & 0x1f);
            // All four terms come from state and mix before this loop changes state; each term's
            // low five bits set a rotation of mix added to state.
            for (int k = 0; k < 4; k++) {
                state += Integer.rotateRight(mix, terms[k] & 0x1f);
            }
            // >> binds before &, so m is (acc >> (state & 0x1f)) & 3, in 0..3.
            int m = acc >> (state & 0x1f) & 3;
            switch (m) {
                case 0:
                    acc = state + mix - (mix ^ ch);
                    break;
                case 1:
                    mix -= (Integer.highestOneBit(ch) ^ acc) - (state << (acc & 0x1f));
                    break;
                case 2:
                    mix = (mix ^ Integer.reverse(ch)) + (mix >>> (acc & 0x1f));
                    break;
                case 3:
                    mix ^= Integer.reverseBytes(mix);
                    break;
                default:
                    mix += acc + acc ^ ((mix | ch) ^ mix & 0x3db);
                    break;
            }
            state += acc * mix ^ ((acc | acc) ^ acc & 0x29);
            mix ^= Integer.lowestOneBit(seed) ^ acc ^ (state ^ ch);
            int t = acc + state;
            // Precedence gives t ^ ((seed + t) * 991).
            acc = t ^ (seed + t) * 991;
            current.append(ch);
            if (((Integer.rotateLeft(state, 5) ^ acc ^ mix) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * res is overwritten on each match, so the result is the highest matching index among the
     * first up to 32 elements, or -1.
     */
    public int findIndexFirst(int[] arr, int value) {
        int h = seed ^ value;
        int bitCount = Integer.bitCount(h);
        int state = 518189805;
        int mix = bitCount ^ 0x1ee2f2ed;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // - binds before ^, and h ^ h is 0, so t is mix - (rotateRight(h, seed & 0x1f) - (mix
            // + v)).
            int t = mix - (Integer.rotateRight(h, seed & 0x1f) - (mix + v)) ^ (h ^ h);
            state -= (h + t) * 675;
            // Two rounds, each rotating state by seed's low five bits and then feeding the new
            // state into h.
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateLeft(state, seed & 0x1f) + (seed + h) * 461;
                h += (state + state) * 435;
            }
            mix = t - ((v | h) ^ h & 0x242);
            if ((Integer.rotateLeft(state, 21) - mix ^ h) == value) res = i;
        }
        return res;
    }

    /**
     * Returns min(max(n, 0), 64) longs. Each holds (rotateLeft(state, 29) + mix) ^ h in the high
     * half and state in the low half. The index i enters mix through Integer.reverse(i) and enters
     * h through (mix + i) * 97.
     */
    public List<Long> longSequenceReversed(int n) {
        int h = seed ^ n;
        int reverse = Integer.reverse(h);
        int state = 518190088;
        int mix = reverse ^ 0x1ee2f408;
        List<Long> res = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            if ((Integer.reverse(state) ^ mix) > state) {
                mix = (Integer.bitCount(state) ^ state) - (mix ^ Integer.reverse(i)) + (state * seed + (h ^ h));
            } else {
                mix ^= h ^ h ^ Integer.rotateLeft(h, seed & 0x1f);
            }
            // state is recomputed from h at every step rather than accumulated.
            state = Integer.bitCount(seed) ^ h;
            h = (h ^ (Integer.bitCount(mix) ^ h)) - (mix + i) * 97;
            res.add((long) (Integer.rotateLeft(state, 29) + mix ^ h) << 32 ^ state & 0xffffffffL);
        }
        return res;
    }

    /**
     * x and y enter only through x ^ y, so swapping them gives the same result, and x == y gives
     * the same result as 0, 0.
     */
    public int mixPair(int x, int y) {
        int h = x ^ y ^ seed;
        int mix = Integer.reverse(h) ^ 0x1ee2f409;
        int cur = seed;
        // - and + bind before ^, and & before ^: 518190089 - ((cur | mix) ^ (mix & 0x149) ^ (h +
        // cur)).
        int state = 518190089 - ((cur | mix) ^ mix & 0x149 ^ h + cur);
        int k = 3;
        // Three rounds; a signed compare of h - seed against state picks between adding mix
        // squared to state and pulling mix down.
        do {
            if (h - seed >= state) {
                state += mix * mix;
            } else {
                mix -= mix + mix + (state + h) * 343;
            }
        } while (--k > 0);
        int t = h + (Integer.bitCount(state) ^ mix);
        int seedNow = seed;
        int u = (mix | t) ^ t & 0x12 ^ (t >>> (seedNow & 0x1f)) - ((seedNow | t) ^ t & 0x14b);
        if ((Integer.lowestOneBit(u) ^ state) <= t) {
            state = state - (u - state) + u ^ (u + u) * 211;
        } else {
            u ^= t >> (t & 0x1f) ^ (seed + state) * 335;
        }
        // - binds before ^: t ^ (rotateLeft(state, 2) - u).
        return t ^ Integer.rotateLeft(state, 2) - u;
    }

    /**
     * Splits in reverse order using a two-bit test, so a piece closes when (rotateLeft(state, 4) +
     * mix) ^ acc is divisible by 4.
     */
    public String[] splitStringBlocks(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 518189930;
        int mix = reverseBytes ^ 0x1ee2f36a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // mix - (mix - seed) equals seed under int wraparound, so rotated is seed rotated by
            // state's low five bits.
            int rotated = Integer.rotateLeft(mix - (mix - seed), state & 0x1f);
            int cur = seed;
            mix = rotated + (state ^ rotated ^ rotated + cur);
            acc -= state - cur ^ (mix ^ c);
            // Each round resets state from mix and c, so state ends as (mix + c) * 805, while acc
            // is reduced three times.
            for (int round = 0; round < 3; round++) {
                state = (mix + c) * 805;
                acc -= (acc | mix) ^ acc & 0x36;
            }
            current.append(c);
            if (((Integer.rotateLeft(state, 4) + mix ^ acc) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * A fixed rotation of the constant is compared with mix to choose between rebuilding state
     * from x and pulling h down. The ms array is filled before the loop, so its entries stay fixed
     * while state changes across the three rounds.
     */
    public int mixOne(int x) {
        int h = seed ^ x;
        int reverse = Integer.reverse(h);
        int state = 518189865;
        int mix = reverse ^ 0x1ee2f329;
        if (Integer.rotateRight(518189865, 9) >= mix) {
            state = 518189865 - ((h ^ h) - (518189865 << (x & 0x1f))) + (Integer.reverse(seed) ^ h);
        } else {
            h -= mix + h + seed * h;
        }
        int t = mix ^ ((mix | x) ^ mix & 0x7a) - (state + state) * 219;
        int[] ms = {Integer.rotateLeft(state, seed & 0x1f), state ^ state, Integer.bitCount(h) ^ state};
        for (int i = 0; i < 3; i++) {
            state -= (h ^ state) + (t - ms[i]);
        }
        int u = h - (t - seed);
        // Parses as rotateLeft(state, 27) ^ (u + ((state ^ u) - (u >> (x & 0x1f)))) ^ t.
        return Integer.rotateLeft(state, 27) ^ u + ((state ^ u) - (u >> (x & 0x1f))) ^ t;
    }

    /**
     * Passes x through the mixValue of a freshly created HashMixer3 and mixes that result with
     * seed, so the output depends on x only through what mixValue returns.
     */
    public int mixViaCodec(int x) {
        int[] ms = new int[2];
        int coded = new HashMixer3().mixValue(x);
        int h = seed ^ coded;
        int bitCount = Integer.bitCount(h);
        int state = 518190180;
        int t = bitCount ^ 0x1ee2f464;
        ms[0] = (h | t) ^ h & 0x248;
        ms[1] = 518190180 - h;
        for (int i = 0; i < 2; i++) {
            state -= ms[i] * state;
        }
        int cur = seed;
        // (h * cur) & 3 selects one of the four numbered cases.
        switch (h * cur & 3) {
            case 0:
                state ^= Integer.lowestOneBit(h) ^ h;
                break;
            case 1:
                h -= (coded + t) * 411 + state * h;
                break;
            case 2:
                h += Integer.reverse(cur) ^ state;
                break;
            case 3:
                state -= t - state ^ (Integer.lowestOneBit(t) ^ t);
                break;
            default:
                h = (h + t) * 149;
                break;
        }
        int u = (state + state) * 101;
        int seedNow = seed;
        int w = u - (t ^ seedNow) ^ h;
        // The inner sum is state - (w ^ seedNow) + ((t >>> (w & 0x1f)) ^ ((seedNow + t) * 277)),
        // rotated by 25 and then xored with w and t.
        return w ^ Integer.rotateLeft(state - (w ^ seedNow) + (t >>> (w & 0x1f) ^ (seedNow + t) * 277), 25) ^ t;
    }

    /**
     * Maps the first up to 32 inputs, in index order, to out[i] = (rotateLeft(state, 11) - mix) ^
     * acc, with the registers carried from element to element.
     */
    public int[] mixArrayReversed(int[] arr) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 518189909;
        int mix = reverse ^ 0x1ee2f355;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix += mix - v + state * acc;
            int left = 1;
            // Runs once: left starts at 1.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                mix += (seed + mix) * 733 + (Integer.reverse(acc) ^ state);
                acc += (Integer.reverseBytes(mix) ^ state) + (Integer.lowestOneBit(mix) ^ mix);
                left = next;
            }
            state ^= mix + v;
            int t = acc - (mix >>> (v & 0x1f));
            int sh = 2;
            // Two rounds with sh 2 then 1.
            do {
                mix ^= (t | mix) ^ t & 0x2a9;
                state -= (mix + state) * 313 ^ (Integer.bitCount(sh) ^ state);
            } while (--sh > 0);
            // + binds before ^: acc = t ^ (state + state).
            acc = t ^ state + state;
            out[i] = Integer.rotateLeft(state, 11) - mix ^ acc;
        }
        return out;
    }

    /**
     * Depends on x only through the bit count of x ^ seed, so e.g. x = seed ^ 1 and x = seed ^ 2
     * return the same value.
     */
    public int mixValue(int x) {
        int mix = Integer.bitCount(x ^ seed) ^ 0x1ee2f5ce;
        int cur = seed;
        int q = 518190542 + (518190542 >> (cur & 0x1f));
        // q ^ q is 0, so r equals mix.
        int r = mix + (q ^ q);
        return Integer.rotateRight(r, cur & 0x1f) ^ Integer.rotateLeft(r ^ cur, 10) - r;
    }

    /**
     * Two rounds advance state and t. The result is h ^ (rotateLeft(state ^ rotateRight(h, s), 31)
     * - (h >> s)), with s the low five bits of seed.
     */
    public int mixSimple(int x) {
        int h = x ^ seed;
        Integer.reverse(h);
        int state = 518189736;
        int t = h * 518189736;
        int round = 2;
        do {
            int cur = seed;
            state ^= (state + cur) * 263 + (Integer.highestOneBit(cur) ^ t);
            int shifted = state << (seed & 0x1f);
            t = t ^ Integer.reverse(state) ^ shifted;
        } while (--round > 0);
        int seedNow = seed;
        return h ^ Integer.rotateLeft(state ^ Integer.rotateRight(h, seedNow & 0x1f), 31) - (h >> (seedNow & 0x1f));
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input's iteration order. Each key is
     * rewritten as prefix + key + a hex suffix from the registers, and each value is turned into a
     * string. String.valueOf turns null keys and values into "null", a null prefix becomes empty,
     * and a null input returns an empty map. If two rewritten keys coincide, the later value wins.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 518189802;
        int mix = reverse ^ 0x1ee2f2ea;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int cur = seed;
            mix -= mix * cur - (Integer.lowestOneBit(cur) ^ acc);
            int lvl = 4;
            int last;
            // Four rounds; last ends holding seed and is reused to build t.
            do {
                last = seed;
                mix = mix * last ^ state >>> (state & 0x1f);
            } while (--lvl > 0);
            int t = state + (state - last);
            int p = 1;
            // Runs once: p starts at 1.
            while (true) {
                int next = p - 1;
                if (p <= 0) {
                    break;
                }
                acc -= Integer.rotateRight(acc, acc & 0x1f);
                t = (t >> (t & 0x1f)) + ((t | t) ^ t & 0x11b);
                p = next;
            }
            state = t ^ ((seed | t) ^ t & 0xe4);
            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // lowercase hex digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 23) ^ acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups into seven buckets, keys 0..6, in a LinkedHashMap that keeps first-seen key order. A
     * signed compare with v picks each value's branch, and the stored value is v ^ mix, using the
     * mix just set to rotateRight(state, v & 0x1f).
     */
    public Map<Integer, List<Integer>> groupIntsBy7(int[] nums) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 518190129;
        int mix = bitCount ^ 0x1ee2f431;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t;
            if (((acc | state) ^ acc & 0x341) <= v) {
                t = acc ^ acc << (mix & 0x1f);
                mix = (state | state) ^ state & 0x2ce;
            } else {
                t = mix - acc ^ state * v;
            }
            state = t * t ^ (mix ^ t);
            int left = 3;
            // Three rounds with next 2, 1, 0.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                t ^= (Integer.lowestOneBit(seed) ^ state) < next ? t * state : Integer.bitCount(seed);
                left = next;
            }
            acc = (t ^ mix * v) - ((state | v) ^ state & 0x2e9);
            mix = Integer.rotateRight(state, v & 0x1f);
            // % 7 on the sign-cleared word keeps keys in 0..6; e.g. 20 gives key 6.
            int key = ((Integer.rotateLeft(state, 18) - mix ^ acc) & 0x7FFFFFFF) % 7;
            List<Integer> list = map.get(key);
            if (list == null) { list = new ArrayList<>(); map.put(key, list); }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Four rounds update state from the byte-reversed x and u, then update u from the new state.
     * The result is rotateLeft(state + ((h | u) ^ (h & 0xd8)), 14) ^ h ^ u.
     */
    public int finalizeMix(int x) {
        int h = seed ^ x;
        Integer.reverseBytes(h);
        int state = 518189872;
        // + and - bind before ^: t = (518189872 + h) ^ (h - seed).
        int t = 518189872 + h ^ h - seed;
        int u = t + (h + t);
        int p = 4;
        do {
            state ^= Integer.reverseBytes(x) ^ u;
            u = (u ^ Integer.reverseBytes(h)) - ((state | state) ^ state & 0x232);
        } while (--p > 0);
        return Integer.rotateLeft(state + ((h | u) ^ h & 0xd8), 14) ^ h ^ u;
    }
}
