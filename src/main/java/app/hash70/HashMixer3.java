/*
 * Deterministic bit-mixing helpers that turn bytes, ints, longs, doubles, strings, a string map or
 * a small matrix into scrambled results, using local registers (lane, mix, acc, state) started
 * from the instance's seed, sometimes an argument, and fixed constants. Every method reads seed,
 * and mixWithHasher also calls MixHasher; no method writes instance fields, so calls may come in
 * any order. Inputs are capped before mixing: 32 array elements, 64 characters, 64 generated
 * items, or 16 by 16 matrix cells. Null arrays, strings and maps act as empty. Results are new
 * arrays, lists, maps, single ints, or longs packing two 32-bit words.
 */
package app.hash70;

import app.hash117.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Bundle hash den quet substring bag ArrayList voi LinkedHashMap phuc tap, khong static */
public final class HashMixer3 {

    /**
     * Every method reads seed as part of its starting key. It is public and writable, so assigning
     * it between calls changes all later outputs for the same inputs.
     */
    public int seed;

    /**
     * Fixes seed and baseStamp to constants, so every freshly built instance starts from the same
     * key.
     */
    public HashMixer3() {
        this.seed      = 299635;
        this.baseStamp = 107826588L;
    }

    public final long baseStamp;

    /** Tron mang byte voi khoa bi mat; so vong = min(length,32) */
    public byte[] mixBytes(byte[] data, int key) {
        // key and seed are combined before any byte is read, so the same data under another key or
        // seed gives different bytes. acc starts from the bit-reversed combination.
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int lane = 107826809;
        int acc = reverse ^ 0x66d4e79;
        int idx = 0;
        int n;
        // A null array gives n = 0 and an empty result rather than an exception.
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            // b is a signed byte from -128 to 127. Wherever b & 0x1f appears, only its low five
            // bits act as a count; b = -1 gives 31.
            byte b = data[idx];
            // Masking with 0x1f keeps the shift count in 0..31, the range Java applies to int
            // shifts.
            int shift = lane & 0x1f;
            // Additive operators bind tighter than ^, so this reads (mix + ((acc >>> shift) ^
            // (seed + mix))) ^ (acc >> shift).
            mix = mix + (acc >>> shift ^ seed + mix) ^ acc >> shift;
            lane = (acc + b) * 709;
            // sel = (lane + mix) & 3 is 0..3 and chooses which register the switch disturbs. The
            // path taken therefore depends on the running state as well as on the byte.
            int sel = lane + mix & 3;
            switch (sel) {
                case 0: acc = Integer.rotateRight(lane, b & 0x1f); break;
                case 1: lane ^= (mix + acc) * 915;                 break;
                case 2: lane = mix >> (lane & 0x1f);               break;
                case 3: mix -= acc << (b & 0x1f);                  break;
                default: acc += lane * lane;                       break;
            }
            // Folds the byte-swapped acc and the seed-rotated mix back into acc, so every later
            // byte depends on all earlier ones.
            acc ^= (Integer.reverseBytes(acc) ^ acc) + Integer.rotateRight(mix, seed & 0x1f);
            // Only the low eight bits of the mixed int survive the cast. Because lane, mix and acc
            // carry over between iterations, equal input bytes at different positions can map to
            // different output bytes.
            out[idx] = (byte) (Integer.rotateLeft(lane, 31) - acc ^ mix);
        }
        return out;
    }

    public int[] charBuckets(String s) {
        // Starts from the seed alone; the string then drives lane and mix one character at a time.
        int reverse = Integer.reverse(this.seed);
        int lane = 107827125;
        int mix = reverse ^ 0x66d4fb5;
        // A null string becomes empty, and an empty string returns nine zero buckets.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < n; idx++) {
            // Characters are read from index n - 1 down to 0. For a 100-character string the order
            // is 63, 62, ..., 0, and characters 64..99 never contribute.
            char c = s.charAt(n - 1 - idx);
            int hashed = (lane + c) * 165 ^ lane + lane;
            int shift = c & 0x1f;
            Integer.rotateLeft(mix, shift);
            // Three passes; each rotates mix by lane's low five bits and subtracts mix XOR the top
            // set bit of hashed.
            for (int round = 0; round < 3; round++) {
                mix = Integer.rotateLeft(mix, lane & 0x1f) - (mix ^ Integer.highestOneBit(hashed));
            }
            int rotated = Integer.rotateLeft(lane, mix & 0x1f);
            // The loop body runs exactly four times, with next taking 3, 2, 1, 0. On the last pass
            // the test is 0 >= lane, so it depends only on the sign of lane.
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (mix * next >= lane) {
                    int current = this.seed;
                    mix -= (rotated >> (current & 0x1f)) + (current + rotated) * 873;
                } else {
                    lane -= Integer.bitCount(rotated) ^ mix ^ (Integer.highestOneBit(this.seed) ^ rotated);
                }
                round = next;
            }
            int current = this.seed;
            mix = lane - current;
            lane -= ((current | lane) ^ lane & 0x37e) - (rotated >>> (rotated & 0x1f));
            // Masking with 0x7fffffff clears the sign bit, so % 9 gives an index 0..8 rather than
            // a negative one. Each character adds (mix & 3) + 1, between 1 and 4, so the nine
            // buckets together hold between n and 4n.
            buckets[((Integer.rotateLeft(lane, 13) - mix ^ rotated - (rotated - lane ^ mix >> shift)) & 0x7fffffff) % 9] += (mix
                    & 3) + 1;
        }
        return buckets;
    }

    public long[] cumulativeLongs(int[] values) {
        // state begins at seed and is updated in place across elements, so each element's result
        // depends on every earlier element.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 107826799;
        int mix = reverse ^ 0x66d4e6f;
        // A null array gives an empty result. Elements past index 31 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int round = 3;
            // The do-while runs three times, with round = 3, 2, 1, before the pre-decrement
            // reaches 0.
            do {
                if ((state ^ round) == 31) {
                    lane -= lane - state;
                } else {
                    state ^= (lane | lane) ^ lane & 0x167;
                }
            } while (--round > 0);
            int t = ((mix | state) ^ state & 0x24c) - (this.seed ^ lane);
            // sel is 0..3. Values 2 and 3 share the first formula, 0 uses byte-reversed state, and
            // only sel 1 lets value itself enter mixed; value reaches state in every case at the
            // next step.
            int sel = 3 & (Integer.highestOneBit(lane) ^ lane);
            int mixed;
            int part;
            if (sel != 0) {
                if (sel != 1) {
                    mixed = t + (state + state ^ (state ^ lane));
                } else {
                    t = state | value;
                    part = state & 0x3a1;
                    mixed = t ^ part;
                }
            } else {
                part = Integer.reverseBytes(state) ^ t;
                mixed = t ^ part;
            }
            state ^= mixed & 0x2ec ^ (mixed | value);
            int h = (state + value) * 591 ^ (lane + state) * 471;
            mix = h ^ ((h | value) ^ h & 0x31a);
            lane ^= value + lane;
            // The high 32 bits hold the rotated lane XOR state XOR mix, and the low 32 bits hold
            // lane zero-extended by & 0xffffffffL; without the mask a negative lane would
            // sign-extend over the high word. acc is XORed with this, so out[k] is the XOR of the
            // packed values for elements 0..k.
            acc ^= (long) (Integer.rotateLeft(lane, 18) ^ state ^ mix) << 32 ^ lane & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    public int[] sortIntsByOrder(int[] values, boolean descending) {
        // The first loop replaces each value with a mixed int, and the second loop sorts those
        // ints. The result is a sorted array of hashes, not of the inputs.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 107827239;
        int mix = reverseBytes ^ 0x66d5027;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int current = this.seed;
            int t = lane + (mix * mix - (state ^ current)) - (state + mix);
            int u = mix + (state - current - (Integer.highestOneBit(t) ^ t));
            // Four rounds. Each recomputes u from t or folds u into state, depending on whether t
            // * state, with int overflow, is below u.
            for (int round = 0; round < 4; round++) {
                if (t * state < u) {
                    u = Integer.rotateRight(t, this.seed & 0x1f) ^ (Integer.reverse(this.seed) ^ t);
                } else {
                    state = u + round + (t >>> (this.seed & 0x1f));
                }
            }
            // mix and lane are rebuilt from t and state. Only lane takes in the byte-reversed
            // value, and that is how the element enters the output.
            mix = t + state ^ state >>> (t & 0x1f);
            lane = t - (mix + t + (Integer.reverseBytes(value) ^ mix));
            out[idx] = Integer.rotateLeft(lane, 5) - mix ^ state;
        }
        // Selection sort over at most 32 entries. For each i the inner loop finds the smallest
        // entry of out[i..n-1] (the largest with descending) by signed comparison and swaps it
        // into place. For out = [5, -2, 9] ascending, step 0 picks -2 and gives [-2, 5, 9].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal entries as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // swap thu cong
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        // state stays equal to seed for this whole method; only lane and mix carry from one
        // element to the next.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 107826860;
        int mix = reverseBytes ^ 0x66d4eac;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            int hash;
            // A null element hashes to 0 and later gets an empty base string. Since "".hashCode()
            // is also 0, null and "" at the same position produce the same key.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // Each pass does mix += parts[k] + mix, which gives 2 * mix + parts[k], so mix is
            // doubled twice while both parts are added in.
            int[] parts = {lane - hash, (this.seed + state) * 827};
            for (int k = 0; k < 2; k++) {
                mix += parts[k] + mix;
            }
            mix += (hash + mix) * 33 - (mix + lane) * 401;
            int t = lane - (mix - lane - (mix >>> (lane & 0x1f)));
            int u = t ^ (Integer.reverseBytes(t) ^ state) + ((this.seed | mix) ^ mix & 0x230);
            int v = Integer.rotateRight(u, u & 0x1f) + (state >> (mix & 0x1f));
            lane = v - (Integer.bitCount(this.seed) ^ v);
            String item = arr[idx];
            // The key is the trimmed text plus a hex tag of a 5-bit value, one or two lowercase
            // digits from 0 to 1f; " a " with tag 27 becomes "a1b". The tag depends on the running
            // lane and mix, so the same text at two positions can land under different keys.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(lane, 18) + mix ^ state) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order. A repeated key replaces its count with
            // count + 1 and does not add an entry.
            Integer cnt = map.get(key);
            int next = 1;
            if (cnt != null) {
                next = 1 + cnt.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    public int[] sortIntsWithMix(int[] nums, boolean desc) {
        // mix starts from seed's bit count, a value from 0 to 32, instead of a reversed seed.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107827189;
        int mix = bitCount ^ 0x66d4ff5;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = nums[idx];
            int t = mix ^ (Integer.highestOneBit(value) ^ lane);
            int u;
            // Compares (lane + value) * 785 with lane under overflow. The first branch also
            // rewrites lane; the second only derives u from t and value's bit count.
            if ((lane + value) * 785 != lane) {
                lane -= (state >> (value & 0x1f)) - Integer.rotateLeft(lane, t & 0x1f);
                u = t - ((lane ^ lane) + Integer.rotateRight(state, this.seed & 0x1f));
            } else {
                int bits = Integer.bitCount(value) ^ state;
                u = Integer.rotateRight(t, state & 0x1f) + bits;
            }
            int[] parts = new int[2];
            int v = u - Integer.rotateRight(u, u & 0x1f);
            parts[0] = state ^ v;
            parts[1] = v << (lane & 0x1f);
            // Both parts are subtracted from v in turn, so state gains 2 * v - parts[0] -
            // parts[1].
            for (int k = 0; k < 2; k++) {
                state += v - parts[k];
            }
            mix = v - (Integer.rotateLeft(state, state & 0x1f) - (state - v));
            lane ^= lane ^ lane;
            state += value + state + (state >> (lane & 0x1f));
            // The output word is the rotated lane XOR state XOR mix; value reached state at the
            // step above.
            out[idx] = Integer.rotateLeft(lane, 24) ^ state ^ mix;
        }
        // selection sort tuy ky
        int i = 0;
        // Selection sort: k tracks the index of the best entry so far among i..n-1, while best is
        // only the scan cursor. After each scan out[i] and out[k] swap.
        while (i < n) {
            int k = i;
            int best = k + 1;
            while (best < n) {
                // Strict comparison means k moves only for a strictly better entry, so among ties
                // the first one found stays.
                if (desc ? out[best] > out[k] : out[best] < out[k]) k = best;
                best = best + 1;
            }
            int t = out[i];
            out[i] = out[k];
            out[k] = t;
            i = i + 1;
        }
        return out;
    }

    public Map<String, String> prefixKeys(Map<String, String> m, String pre) {
        // Returns a new LinkedHashMap and leaves m as it is. Entries are visited in m's iteration
        // order, which also sets the output order and the order of the mixing.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 107827338;
        int mix = reverse ^ 0x66d508a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix acts as empty.
        if (m == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null". Null values become "null" in
            // the same way when stored.
            String k = String.valueOf(e.getKey());
            int ksum = k.hashCode();
            int z = state - lane * ksum;
            mix += this.seed ^ z;
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Four passes. Each subtracts from lane either a seed-derived value or z + next,
                // depending on whether lane ^ z is at most mix.
                lane -= (lane ^ z) <= mix ? lane - lane + (Integer.reverse(this.seed) ^ mix) : z + next;
                round = next;
            }
            state = z + (z + mix + ksum * mix);
            // Integer.toHexString prints the 32-bit value unsigned, so the suffix has 1 to 8
            // lowercase hex digits. With pre "p_", key "id" and value 0x2a the new key is
            // "p_id2a". If two new keys coincide, put keeps the later value.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(lane, 18) ^ state ^ mix);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<Long> generateLongs(int limit) {
        // limit also seeds mix, so the list for one limit need not begin like the list for
        // another.
        int mix = this.seed ^ limit;
        int lane = 0x66d4ee5 ^ Integer.reverseBytes(mix);
        List<Long> list = new ArrayList<>();
        // Clamps the count to 0..64: a negative limit returns an empty list, and 100 returns 64
        // elements.
        int rounds = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < rounds; i++) {
            int current = this.seed;
            int t = lane ^ current;
            // sel is 0..3. Values 1 and 2 rewrite lane; 0 and 3 subtract a delta from t.
            int sel = ((current | mix) ^ mix & 0x1e8) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    lane = (lane + t) * 751;
                } else if (sel == 2) {
                    lane ^= Integer.rotateLeft(mix, lane & 0x1f);
                } else {
                    delta = Integer.rotateLeft(t, mix & 0x1f);
                    t -= delta;
                }
            } else {
                delta = (mix + i) * 747;
                t -= delta;
            }
            // The comparison is signed, so which branch runs depends on the sign bits of the mixed
            // values.
            if (((mix | lane) ^ mix & 0x53) > t) {
                int d = mix - Integer.rotateLeft(mix, mix & 0x1f);
                mix = d - (lane ^ i ^ d * d);
            } else {
                t ^= mix - lane;
            }
            int u = lane - (t + lane + Integer.rotateRight(t, lane & 0x1f));
            int seedValue = this.seed;
            lane = u ^ mix - seedValue + seedValue * mix;
            // The low word is t, zero-extended by the mask so a negative t does not spill into the
            // high word. The high word is (rotateLeft(t, 4) - lane) ^ mix.
            list.add(Long.valueOf(t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 4) - lane ^ mix) << 32));
        }
        return list;
    }

    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 107826996;
        int mix = reverseBytes ^ 0x66d4f34;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = this.seed;
            // Branches on whether lane ^ seed is at most mix; only the second branch folds mix and
            // state into lane.
            if ((lane ^ current) <= mix) {
                Integer.highestOneBit(current);
                lane += state ^ state;
            } else {
                lane = mix ^ state ^ lane;
            }
            int diff = state - v;
            // Both rotate counts come from the element: one from state - v mixed with lane, the
            // other from v's low five bits.
            mix = Integer.rotateLeft(lane, (diff ^ (diff + lane) * 39) & 0x1f) - Integer.rotateLeft(lane, v & 0x1f);
            out[i] = Integer.rotateLeft(lane, 25) + mix ^ state;
        }
        // insertion sort tuy ky
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int k = j - 1;
            // k >= 0 is tested first, so out[-1] is never read when key belongs at the front.
            while (k >= 0 && (descending ? out[k] < key : out[k] > key)) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }
        return out;
    }

    public int mixTwoInts(int m, int n) {
        int[] parts = new int[3];
        // m, n and seed meet in one XOR, so swapping m and n leaves t unchanged. Any difference
        // comes from the later uses of m alone.
        int t = n ^ m ^ seed;
        int s = Integer.reverseBytes(t) ^ 0x66d50bc;
        parts[0] = (0x66d50bc | s) ^ 0xb8;
        parts[1] = (s + t) * 507;
        parts[2] = Integer.rotateLeft(t, t & 0x1f);
        int i = 0;
        // Three rounds. Each XORs t with s rotated by the low five bits of one precomputed part.
        while (i < 3) {
            t ^= Integer.rotateLeft(s, parts[i] & 0x1f);
            i++;
        }
        // g and h bring m back in through multiplication, so the result is not symmetric in m and
        // n.
        int g = 107827388 - (t * m ^ (t ^ m));
        int h = g - (s * g + (m + s) * 889);
        return h ^ s ^ t ^ Integer.rotateLeft(h, 26) ^ s;
    }

    public Map<String, Integer> countHexKeys(String[] items) {
        // Same plan as countStrings, but the branch taken per element depends on state * mix, and
        // state itself changes.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107827224;
        int mix = bitCount ^ 0x66d5018;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int part;
            if (s == null) {
                part = 0;
            } else {
                part = s.hashCode();
            }
            // sel = (state * mix) & 3. Value 0 rewrites lane by subtraction, 1 changes state, and
            // 2 and 3 add into lane.
            int sel = state * mix & 3;
            int next = 1;
            if (sel != 0) {
                if (sel != 1) {
                    lane += mix ^ lane;
                } else {
                    state -= mix * mix;
                }
            } else {
                lane -= lane + mix ^ ((mix | lane) ^ mix & 0x126);
            }
            // part, the element's hash code, enters only here and at the next line; null elements
            // contribute 0.
            mix = (mix ^ ((lane + mix) * 595 ^ (Integer.reverseBytes(this.seed) ^ mix))) - (state + lane - (lane - part));
            lane = ((state | part) ^ state & 0x71) + ((state | mix) ^ state & 0x126);
            String item = items[i];
            // Same key form as countStrings: trimmed text plus a 0..1f hex tag, here taken from
            // lane rotated by 10.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(lane, 10) + mix ^ state) & 0x1f);
            Integer old = map.get(key);
            if (old != null) {
                next = 1 + old.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    public String[] splitChunks(String txt) {
        // mix starts from seed's bit count; state starts at seed and changes per character.
        int state = this.seed;
        int mix = 0x66d4f08 ^ Integer.bitCount(state);
        if (txt == null) txt = "";
        int n = Math.min(txt.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from n - 1 down to 0, so joining the returned chunks gives the
            // first n characters reversed; for "abc" the chunks join to "cba".
            char ch = txt.charAt(n - 1 - i);
            int t = state * mix;
            int u = t - t;
            int sel = u & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        u = Integer.rotateLeft(state, this.seed & 0x1f);
                        state += u;
                    } else {
                        delta = t + ch;
                        t -= delta;
                    }
                } else {
                    delta = (state ^ t) + ((t | mix) ^ t & 0xe3);
                    t -= delta;
                }
            } else {
                state += u;
            }
            // state is refreshed from mix on every character, so the split points depend on the
            // position as well as the characters.
            state = (state ^ mix) + (Integer.highestOneBit(mix) ^ mix);
            sb = sb.append(ch);
            // A chunk closes after the current character when bits 1 and 2 of the mixed value are
            // both zero; the mask 6 tests exactly those two bits.
            if (((Integer.rotateLeft(t, 18) + mix ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial chunk, so every character read lands in some chunk. Chunks are
        // never empty, and an empty input gives an empty array.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    public int lastIndexOfHash(int[] arr, int target) {
        // target is folded into mix from the start, so the values compared with target also depend
        // on it.
        int mix = this.seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int lane = 107827543;
        int acc = bitCount ^ 0x66d5157;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // t combines lane, acc shifted by lane's low bits, and the top set bit of v; later
            // steps fold it into mix, lane and acc.
            int t = lane + (acc << (lane & 0x1f)) + (((acc | mix) ^ acc & 0x34b) + (Integer.highestOneBit(v) ^ acc));
            int current = this.seed;
            mix ^= (t >> (mix & 0x1f)) - (acc ^ current);
            lane = t ^ current + acc;
            acc -= (Integer.bitCount(acc) ^ mix) - (lane >>> (v & 0x1f));
            // Three passes: mix becomes acc rotated by lane, and lane -= lane + lane leaves -2 *
            // lane.
            for (int k = 0; k < 3; k++) {
                mix = Integer.rotateLeft(acc, lane & 0x1f);
                lane -= lane + lane;
            }
            // No break: a later match overwrites pos, so the last matching index is returned, or
            // -1 when arr is null or none of its first 32 elements match.
            if ((Integer.rotateLeft(lane, 15) - acc ^ mix) == target) {
                pos = i;
            }
        }
        return pos;
    }

    public long[] cumulativeLongsFromInts(int[] vals) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107826682;
        int mix = bitCount ^ 0x66d4dfa;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            // The element enters only through this line; later steps spread it through lane and
            // mix.
            state ^= mix - vals[i] ^ (mix + state) * 29;
            Integer.bitCount(state);
            // Four passes, each XORing lane with mix + state; both stay fixed during the loop.
            for (int k = 0; k < 4; k++) {
                lane ^= mix + state;
            }
            mix += ((this.seed | mix) ^ mix & 0x1f3) - Integer.rotateRight(mix, lane & 0x1f);
            lane -= mix << (this.seed & 0x1f);
            // sum is a running XOR of packed longs (high word from rotated lane, state and mix;
            // low word lane zero-extended), so out[i] covers elements 0..i.
            sum ^= (long) (Integer.rotateLeft(lane, 23) ^ state ^ mix) << 32 ^ lane & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public long foldLongs(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107826662;
        int mix = bitCount ^ 0x66d4de6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the 64-bit value to 32 bits by XORing its halves; 0x0000000100000002L gives 1
            // ^ 2 = 3.
            int h = (int) (v ^ v >>> 32);
            int t;
            // Branches on lane - state == state, that is lane == 2 * state under overflow; only
            // that branch mixes h into state directly.
            if (lane - state == state) {
                t = lane ^ mix ^ (this.seed ^ lane);
                state ^= (t + h) * 515;
            } else {
                t = mix - lane;
            }
            int u = t - (Integer.rotateRight(mix, mix & 0x1f) - (mix << (h & 0x1f)));
            state -= u - this.seed;
            int shift = state & 0x1f;
            lane = Integer.rotateRight(mix, shift) + (u >>> shift) + u;
            int k = 4;
            // Four passes with k = 4, 3, 2, 1. In most cases a mask of mix and h is subtracted
            // from mix; the rotate-and-add form runs only when mix + lane equals k.
            do {
                if (mix + lane != k) {
                    mix -= (mix | h) ^ mix & 0x24b;
                } else {
                    int mixShift = mix & 0x1f;
                    mix += Integer.rotateLeft(mix, mixShift) + (mix >>> mixShift);
                }
            } while (--k > 0);
        }
        // High word from the rotated lane XOR state XOR mix, low word is lane zero-extended. Null
        // or empty input returns the packing of the starting registers.
        return (long) (Integer.rotateLeft(lane, 1) ^ state ^ mix) << 32 ^ lane & 0xffffffffL;
    }

    public int lastIndexOfMix(int[] arr, int target) {
        // target seeds mix, so the value compared against target is also shaped by target.
        int mix = seed ^ target;
        int acc = Integer.reverse(mix) ^ 0x66d4db4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc * mix;
            Integer.bitCount(mix);
            for (int k = 0; k < 4; k++) {
                mix += t ^ t;
            }
            // Additive operators bind tighter than ^, so u = t ^ (t - seed - (mix + 107826612) *
            // 791).
            int u = t ^ t - seed - (mix + 107826612) * 791;
            int w = Integer.lowestOneBit(v) ^ u ^ 0xb2ddc690;
            acc = u ^ ((0x66d4db4 | u) ^ 0x20);
            // The element meets the state only through w here and through v in the first branch.
            if (((acc | w) ^ acc & 0x2ba) >= 107826612) {
                acc = (acc >> (seed & 0x1f)) - (acc + v) * 539;
            } else {
                w -= w - acc ^ (Integer.reverse(seed) ^ w);
            }
            mix = 107826612 - w;
            // Like lastIndexOfHash, no break: the last matching position wins, and -1 means no
            // match.
            if ((Integer.rotateLeft(107826612, 11) + acc ^ mix) == target) {
                pos = i;
            }
        }
        return pos;
    }

    public double[] scaleDoubles(double[] d) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107827556;
        int mix = bitCount ^ 0x66d5164;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern reach the mixer; the double itself
            // is used unchanged in the final multiply.
            int bits = (int) Double.doubleToLongBits(d[i]);
            int t = state & 0x20c ^ (state | bits) ^ lane;
            int u = (mix + mix) * 851;
            // mix * bits is an int product with overflow, so the branch can flip with the sign of
            // either factor.
            if (mix * bits >= 3) {
                t ^= u - u ^ u - mix;
                mix = (mix ^ Integer.bitCount(mix)) + (u << (t & 0x1f));
            } else {
                u ^= u * bits + Integer.rotateRight(u, mix & 0x1f);
            }
            mix -= this.seed * mix;
            lane = (t | mix) ^ mix & 0x376;
            state = u ^ t + u;
            // Three passes, each feeding the element bits into state through a rotation and then
            // folding state into lane.
            for (int k = 0; k < 3; k++) {
                state ^= Integer.rotateRight(state, bits & 0x1f) + Integer.rotateRight(mix, state & 0x1f);
                lane += Integer.rotateRight(lane, lane & 0x1f) ^ state + state;
            }
            // Multiplies by (k + 1) / (|mix| + 1), where k = mixed & 0x7f is 0..127. |mix| is
            // taken as a double, so Integer.MIN_VALUE becomes positive, and the denominator is at
            // least 1. The factor is positive, so signs, zeros, infinities and NaN carry through;
            // k = 3 and mix = -9 turn 2.5 into 2.5 * 4 / 10 = 1.0.
            out[i] = d[i] * (((Integer.rotateLeft(lane, 4) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public List<Long> generateLongsAlt(int limit) {
        int mix = this.seed ^ limit;
        Integer.reverse(mix);
        List<Long> out = new ArrayList<>();
        // Count clamped to 0..64, as in generateLongs.
        int rounds = Math.min(64, Math.max(0, limit));
        int lane = 107827510;
        for (int i = 0; i < rounds; i++) {
            // q counts down from rounds - 1 to 0 and enters m, so the list length itself affects
            // every element.
            int q = rounds - 1 - i;
            int m = lane + ((this.seed ^ lane) + (mix + q) * 687);
            Integer.reverse(q);
            int shift = mix & 0x1f;
            // The shift inside is masked to 0..31 after mixing m with a constant, keeping the
            // unsigned shift in the valid range.
            int h = (mix >>> (((m | m) ^ m & 0x3b1) & 0x1f) ^ (m ^ mix)) + (mix >> shift);
            int current = this.seed;
            // mix shifted left by seed's low bits is compared as a signed int below 13, so
            // overflowed high bits decide the branch.
            if (mix << (current & 0x1f) < 13) {
                lane = (h + mix) * 773 ^ h << (current & 0x1f);
                mix ^= lane >>> (current & 0x1f);
            } else {
                lane = m - Integer.rotateLeft(mix, shift);
            }
            // + binds tighter than ^, so the high word is mix ^ (rotateLeft(lane, 22) + h); the
            // low word is lane zero-extended.
            out.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(lane, 22) + h) << 32 ^ lane & 0xffffffffL));
        }
        return out;
    }

    public int[] sortIntsMixed(int[] a, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107826619;
        int mix = bitCount ^ 0x66d4dbb;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // state * state == 12 decides whether state is rebuilt from the element; otherwise
            // only lane moves.
            if (state * state == 12) {
                state = (state + (mix - v) + lane) * 141 + this.seed * mix;
            } else {
                lane = lane + this.seed + (lane - mix);
            }
            int t = (state ^ (Integer.highestOneBit(mix) ^ lane) - (state ^ state)) + (Integer.bitCount(mix) ^ mix);
            // Unsigned shift of lane by its own low five bits; when those bits are 0, lane is left
            // as it is.
            lane >>>= lane & 0x1f;
            mix += mix ^ lane;
            state = t - (mix >>> (mix & 0x1f));
            out[i] = Integer.rotateLeft(lane, 23) - mix ^ state;
        }
        // sort noi tuyen
        for (int i = 0; i < n; i++) {
            int k = i; int j = i + 1;
            while (j < n) {
                boolean swap = descending ? (out[j] > out[k]) : (out[j] < out[k]);
                if (swap) k = j;
                j++;
            }
            int t = out[i]; out[i] = out[k]; out[k] = t;
        }
        return out;
    }

    public double[] transformDoubles(double[] x) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 107826908;
        int mix = reverse ^ 0x66d4edc;
        int n = x == null ? 0 : Math.min(x.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are mixed; the lowest set bit of those
            // bits feeds mix.
            int dbits = (int) Double.doubleToLongBits(x[i]);
            mix = mix ^ Integer.lowestOneBit(dbits) ^ (lane ^ lane);
            // Two passes, with round 2 then 1; each either adjusts lane or subtracts seed * lane
            // from state.
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(mix) ^ lane) > mix) {
                    lane ^= lane - lane + (lane ^ lane);
                } else {
                    state -= this.seed * lane;
                }
                round = next;
            }
            int current = this.seed;
            int t = state ^ lane + state - ((mix | current) ^ mix & 0x2be);
            state = t - (mix - current + (mix + t));
            // sel is 0..3 from the lowest set bit and mix. Value 0 XORs seed + lane into mix, 1
            // rotates state, 2 sets mix to state + lane, and 3 subtracts a rotated term from mix.
            int sel = (Integer.lowestOneBit(dbits) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            lane <<= mix & 0x1f;
                        } else {
                            mix -= Integer.rotateLeft(mix, lane & 0x1f) - (lane >> (dbits & 0x1f));
                        }
                    } else {
                        mix = state + lane;
                    }
                } else {
                    state = Integer.rotateRight(state, this.seed & 0x1f);
                }
            } else {
                mix ^= this.seed + lane;
            }
            // Same scaling as scaleDoubles: the value is multiplied by (k + 1) / (|mix| + 1), with
            // k from lane rotated by 18, plus mix, XOR state.
            out[i] = x[i] * (((Integer.rotateLeft(lane, 18) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int hashString(String key, int hint) {
        // hint and seed start the mixer, so the same key hashes differently under a different
        // hint.
        int mix = hint ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 107827201;
        int acc = reverseBytes ^ 0x66d5001;
        // A null key acts as empty; then the loop does not run and the result depends only on hint
        // and seed.
        if (key == null) key = "";
        int n = Math.min(key.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from n - 1 down to 0. Those past index 63 are ignored, so two
            // keys with the same first 64 characters hash alike for a given hint.
            char ch = key.charAt(n - 1 - i);
            int k = 3;
            do {
                // Three passes. Each folds ch into mix or subtracts rotated mix from lane,
                // depending on whether (acc + acc) * 139 exceeds lane with overflow.
                if ((acc + acc) * 139 > lane) {
                    mix ^= (acc >>> (ch & 0x1f)) + (mix + ch) * 353;
                } else {
                    lane -= Integer.rotateRight(mix, acc & 0x1f);
                }
            } while (--k > 0);
            int pass = 2;
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                Integer.highestOneBit(lane);
                pass = next;
            }
            // mix is rebuilt from acc and lane here, so the mixing loop above shapes this
            // character's result mainly through lane.
            mix = (acc | lane) ^ acc & 8;
            int sum = mix + lane;
            acc -= sum * 665 - (mix << (lane & 0x1f));
            lane ^= sum * 11 + (mix - ch);
        }
        // + binds tighter than ^, so the result is (rotateLeft(lane, 1) + acc) ^ mix.
        return Integer.rotateLeft(lane, 1) + acc ^ mix;
    }

    public int findMatchIndex(int[] data, int signal) {
        // signal seeds mix and is also the value compared against, the same search shape as
        // lastIndexOfHash.
        int mix = seed ^ signal;
        int reverse = Integer.reverse(mix);
        int lane = 107826743;
        int acc = reverse ^ 0x66d4e37;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            acc = acc ^ lane ^ ((acc | lane) ^ acc & 0x130);
            int t = mix + (Integer.highestOneBit(seed) ^ lane);
            // The loop body runs once, with iter 1 and next 0.
            int iter = 1;
            while (true) {
                int next = iter - 1;
                if (iter <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(acc) ^ acc) <= t) {
                    lane += (seed + t) * 159;
                } else {
                    acc ^= Integer.rotateLeft(acc, seed & 0x1f) ^ (acc + acc) * 305;
                }
                iter = next;
            }
            mix = t - (seed + acc) * 815;
            // Two passes with k = 0 and 1. The masked test on lane decides whether acc is rebuilt
            // or lane is reduced.
            for (int k = 0; k < 2; k++) {
                if (((lane | k) ^ lane & 0x3c9) >= 10) {
                    acc = ((seed | lane) ^ lane & 0x273) - ((mix | mix) ^ mix & 0x24b);
                } else {
                    lane -= acc * mix - (acc + mix);
                }
            }
            lane += Integer.rotateLeft(mix, seed & 0x1f);
            // Later matches overwrite pos, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(lane, 15) - acc ^ mix) == signal) {
                pos = i;
            }
        }
        return pos;
    }

    public Map<String, Integer> countKeyedStrings(String[] vals) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 107826654;
        int mix = reverse ^ 0x66d4dde;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = vals[i];
            int v;
            if (s == null) {
                v = 0;
            } else {
                v = s.hashCode();
            }
            // The element's hash v enters state only after lane, mix and state have first moved on
            // from their own previous values.
            lane ^= Integer.lowestOneBit(state) ^ state ^ lane >> (state & 0x1f);
            int t = mix + ((lane | state) ^ lane & 0x3a4);
            int u = state ^ ((lane | t) ^ lane & 0x2a2);
            mix = t ^ (lane << (t & 0x1f)) + ((u | u) ^ u & 0x92);
            state = u - (((u | v) ^ u & 0x18b) + (Integer.lowestOneBit(v) ^ mix));
            int round = 3;
            // Three passes, each folding (lane + state) * 225 and seed into mix and state.
            do {
                int w = (lane + state) * 225;
                int current = this.seed;
                mix ^= w + ((state | current) ^ state & 0x3b0);
                state ^= lane ^ current;
            } while (--round > 0);
            String item = vals[i];
            // Key is the trimmed text plus a 0..1f hex tag; a repeated key increments its count.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(lane, 10) + mix ^ state) & 0x1f);
            Integer old = map.get(key);
            int next = 1;
            if (old != null) {
                next = 1 + old.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 107827267;
        int mix = reverse ^ 0x66d5043;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending numeric order, unlike the LinkedHashMap results
        // elsewhere in the class.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads arr[n - 1] down to arr[0] with n capped at 32, so a 40-element array uses
            // indices 31 down to 0.
            int v = arr[n - 1 - i];
            int shifted = lane >> (mix & 0x1f);
            lane = (Integer.reverseBytes(state) ^ lane) - (lane & 0x1f4 ^ (lane | state));
            int w = state + ((state + lane) * 563 + (state - lane));
            mix = shifted - (Integer.reverseBytes(v) ^ shifted);
            // The loop body runs three times, with next 2, 1, 0, rebuilding lane from mix, w and
            // seed each time.
            int j = 3;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                lane = (mix + w) * 55 ^ ((Integer.lowestOneBit(mix) ^ mix) - (Integer.highestOneBit(this.seed) ^ mix) ^ lane);
                j = next;
            }
            state = w + ((this.seed + w) * 351 ^ lane * lane);
            // Clearing the sign bit before % 15 gives an index 0..14. Only buckets that receive a
            // value get a key.
            int idx = ((Integer.rotateLeft(lane, 2) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(idx);
            if (list == null) { list = new ArrayList<>(); groups.put(idx, list); }
            // Stores v ^ mix rather than v; mix is this element's derived value, so the stored
            // number need not equal the input.
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107827263;
        int mix = bitCount ^ 0x66d503f;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // LinkedHashMap lists buckets in the order they were first hit.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = mix + (state + mix) * 977;
            int u = Integer.rotateLeft(t, this.seed & 0x1f) + (state - x);
            state = ((u | u) ^ u & 0x1c1) - (lane >>> (x & 0x1f));
            // Three passes, with next 2, 1, 0, each multiplying state by t and then rebuilding t.
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                state ^= t * state;
                t = ((t | next) ^ t & 0x3e4) - (t ^ state);
                round = next;
            }
            lane += ((state | x) ^ state & 0x30e) + (lane - x);
            // - binds tighter than &, so sel = 3 & (t - x), a value 0..3.
            int sel = 3 & t - x;
            if (sel != 0) {
                if (sel != 1) {
                    t ^= lane >>> (this.seed & 0x1f) ^ (Integer.reverse(state) ^ t);
                } else {
                    int current = this.seed;
                    lane -= (lane ^ current) + (Integer.reverse(current) ^ t);
                }
            } else {
                lane = Integer.rotateRight(t, t & 0x1f);
            }
            // t - t is 0, so mix is 0 from here on: the bucket formula adds 0, and the stored x ^
            // mix equals x.
            mix = t - t;
            // Clearing the sign bit before % 9 gives a bucket 0..8.
            int bucket = ((Integer.rotateLeft(lane, 24) + mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(Integer.valueOf(x ^ mix));
        }
        return out;
    }

    public long foldMatrix(int[][] m2) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 107827555;
        int mix = reverseBytes ^ 0x66d5163;
        // Up to 16 rows. Null rows are skipped, and each row gives at most 16 cells, read from its
        // last kept column back to column 0; a 20-element row is read at columns 15 down to 0.
        int r = m2 == null ? 0 : Math.min(m2.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m2[i];
            if (row != null) {
                int lim = Math.min(row.length, 16);
                for (int j = 0; j < lim; j++) {
                    int v = m2[i][lim - 1 - j];
                    lane += state - this.seed;
                    Integer.reverseBytes(state);
                    // Four passes, each subtracting a mask of seed and lane from mix; lane stays
                    // fixed during the loop.
                    for (int k = 0; k < 4; k++) {
                        mix -= (this.seed | lane) ^ lane & 0x12e;
                    }
                    int pass = 2;
                    // Two passes, each rebuilding state from itself, lane and mix.
                    while (true) {
                        int next = pass - 1;
                        if (pass <= 0) {
                            break;
                        }
                        int t = state - (this.seed + state);
                        state = t - ((lane + t) * 749 + (mix + lane));
                        pass = next;
                    }
                    mix += state + state - (Integer.lowestOneBit(this.seed) ^ state);
                    int w = lane - lane + (state ^ state);
                    int h = Integer.rotateRight(mix, w & 0x1f) - (w - lane);
                    state = h ^ (lane ^ lane) + (mix >> (h & 0x1f));
                }
            }
        }
        // High word is (rotateLeft(lane, 13) - mix) ^ state, low word is lane zero-extended. An
        // empty or null matrix returns the packing of the starting registers.
        return (long) (Integer.rotateLeft(lane, 13) - mix ^ state) << 32 ^ lane & 0xffffffffL;
    }

    public List<String> splitWords(String src) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107826659;
        int mix = bitCount ^ 0x66d4de3;
        if (src == null) src = "";
        // Characters are read forward, so joining the returned pieces rebuilds the first
        // min(length, 64) characters.
        int n = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int x = state - (state << (lane & 0x1f));
            mix -= mix * mix + (x ^ mix);
            // Two passes; the comparison on mix chooses whether x or mix is updated.
            for (int k = 0; k < 2; k++) {
                if (mix - mix >= 8) {
                    x ^= mix * c - x * x;
                } else {
                    mix += (lane + x) * 757;
                }
            }
            state = x ^ lane - c;
            lane += state >> (state & 0x1f);
            int k = 4;
            // Four passes with k = 4..1, each doubling lane and XORing in state + mix.
            do {
                lane = lane + lane ^ state + mix;
            } while (--k > 0);
            cur = cur.append(c);
            // A piece ends after the current character when bit 0 of the mixed value is 0.
            if (((Integer.rotateLeft(lane, 28) ^ state ^ mix) & 1) == 0) { res.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the last partial piece. No piece is empty, and an empty input gives an empty
        // list.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    public String encodeChars(String s) {
        int state = this.seed;
        Integer.reverse(state);
        if (s == null) s = "";
        // A null string acts as empty and yields "". At most 64 characters are encoded, one output
        // character each.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int lane = 107826811;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int pass = 2;
            // Two passes, with next 1 then 0, each rebuilding state from lane rotated by next.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                Integer.rotateLeft(state, lane & 0x1f);
                state = Integer.rotateLeft(lane, next & 0x1f) + ((lane | lane) ^ lane & 0x388);
                pass = next;
            }
            int x = state - this.seed;
            int k = 4;
            // Four passes; the sign-dependent test on (x + state) * 67 chooses between growing
            // lane and reshaping x.
            do {
                if ((x + state) * 67 >= x) {
                    lane += this.seed ^ lane;
                } else {
                    x -= state ^ lane ^ x * state;
                }
            } while (--k > 0);
            // The character c enters state only here; lane then takes it in at the next line.
            state ^= ((c | x) ^ x & 0x202) - (x - state);
            lane += (x | state) ^ x & 0x15c ^ (state ^ state);
            // Each output character is (mixed & 0x3f) + 32, a code from 32 to 95, which is
            // printable ASCII from space to underscore.
            out.append((char) (((Integer.rotateLeft(lane, 31) + x ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public byte[] obfuscateBytes(byte[] b, int k) {
        // key and seed seed mix, so the same bytes give different output under a different key.
        int mix = k ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 107827327;
        int acc = reverseBytes ^ 0x66d507f;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int t = (lane << (lane & 0x1f)) + (mix & 0x2b ^ (b[i] | mix));
            // Four rounds. lane - round == lane holds only for round 0, so the first round sets
            // lane = seed * t and the other three update acc.
            for (int round = 0; round < 4; round++) {
                if (lane - round == lane) {
                    lane = seed * t;
                } else {
                    acc += (acc + round) * 107 ^ t + acc;
                }
            }
            int u = t - (lane - lane ^ t - t);
            int rep = 3;
            // Three passes, with next 2, 1, 0; the test acc - u < lane picks between adding to acc
            // and reshaping lane.
            while (true) {
                int next = rep - 1;
                if (rep <= 0) {
                    break;
                }
                if (acc - u < lane) {
                    acc += (Integer.highestOneBit(seed) ^ lane) - (u ^ u);
                } else {
                    lane ^= (lane ^ lane) - (u << (lane & 0x1f));
                }
                rep = next;
            }
            int v = (seed + acc) * 545 ^ u;
            acc = acc ^ v ^ acc >>> (acc & 0x1f);
            mix = v - (v - acc);
            // The output byte keeps the low eight bits of (rotateLeft(lane, 26) + acc) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(lane, 26) + acc ^ mix);
        }
        return out;
    }

    public String encodeString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107827537;
        int mix = bitCount ^ 0x66d5151;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from n - 1 down to 0, so the encoded string lists the input's
            // first 64 characters in reverse order.
            char c = text.charAt(n - 1 - i);
            int j = 0;
            int round;
            while (true) {
                // round is reset to 3 on every check, so when the loop exits with j = 3 the
                // do-while below runs three times.
                round = 3;
                if (j >= 3) {
                    break;
                }
                if (Integer.rotateRight(mix, state & 0x1f) != j) {
                    lane -= (Integer.reverse(mix) ^ mix) - (mix + lane) * 47;
                } else {
                    lane ^= mix * j ^ lane - lane;
                }
                j++;
            }
            int z = state + (lane + mix);
            do {
                lane = lane - z * z ^ (z + mix) * 285;
            } while (--round > 0);
            lane += mix + lane;
            // The character enters only through c ^ mix in state; every earlier character still
            // affects it through lane and mix.
            state = z + (mix + lane + (c ^ mix));
            // Output characters are (mixed & 0x3f) + 32, from space to underscore, one per input
            // character.
            sb.append((char) (((Integer.rotateLeft(lane, 31) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public double[] scaleDoublesByMix(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107826859;
        int mix = bitCount ^ 0x66d4eab;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern feed the mixer; the double is scaled
            // unchanged.
            int fb = (int) Double.doubleToLongBits(arr[i]);
            int t = lane ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            state = t - (state - (t ^ t));
            // Three passes; the element bits fb reach state only in the first branch.
            for (int f = 0; f < 3; f++) {
                if ((mix ^ t) > state) {
                    state ^= state - fb;
                } else {
                    t ^= (t >> (t & 0x1f)) - (t ^ f);
                }
            }
            mix -= (this.seed + t) * 71;
            lane = t ^ (Integer.reverseBytes(state) ^ t);
            // Same scaling rule as scaleDoubles: multiply by (k + 1) / (|mix| + 1), where k is
            // 0..127.
            out[i] = arr[i] * (((Integer.rotateLeft(lane, 22) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int mixInt(int val) {
        int mix = val ^ this.seed;
        int acc = Integer.reverseBytes(mix) ^ 0x66d4dda;
        for (int i = 0; i < 3; i++) {
            int current = this.seed;
            // acc ^ seed != acc holds exactly when seed is non-zero. With a non-zero seed all
            // three passes add seed to mix, and with seed 0 all three fold mix into acc.
            if ((acc ^ current) != acc) {
                mix += current;
            } else {
                acc ^= (mix | 0x66d4dda) ^ mix & 0x199;
            }
        }
        int current = this.seed;
        int t = (107826650 - (acc + acc) + current) * 127;
        int u;
        // The signed comparison of t + mix against 9 picks one of two ways to build u.
        if (t + mix >= 9) {
            u = t + ((acc | acc) ^ acc & 0x27d ^ mix - current) - ((mix | acc) ^ mix & 0x3a5);
        } else {
            u = t + (t >>> (t & 0x1f) ^ mix - current);
        }
        // The final value rotates a blend of u, seed, mix and a rotated acc left by 29, then XORs
        // in mix and acc.
        return mix ^ Integer.rotateLeft(u + ((current ^ mix) - Integer.rotateLeft(acc, u & 0x1f)), 29) ^ acc;
    }

    public List<Long> deriveLongs(int limit) {
        int mix = seed ^ limit;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 107827025;
        int acc = reverseBytes ^ 0x66d4f51;
        List<Long> list = new ArrayList<>();
        // Count clamped to 0..64; limit also seeds mix.
        int rounds = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < rounds; i++) {
            int t = (mix + i) * 281;
            int u = acc ^ t - acc - (Integer.bitCount(seed) ^ t);
            acc = u + (Integer.rotateLeft(lane, u & 0x1f) - (lane + u) * 801);
            lane += acc * lane;
            int v = t + (acc - lane - (lane << (lane & 0x1f)));
            // acc + lane == lane under wrapping holds only when acc is 0.
            if (acc + lane == lane) {
                mix = v ^ ((v + v) * 303 ^ lane - lane);
                acc = (lane + i) * 121;
            } else {
                mix = v + (acc ^ lane);
            }
            // High word (rotateLeft(lane, 26) - acc) ^ mix, low word lane zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(lane, 26) - acc ^ mix) << 32 ^ lane & 0xffffffffL));
        }
        return list;
    }

    public int blendInts(int first, int second) {
        // first, second and seed meet in one XOR and nothing else reads the arguments. The result
        // depends only on first ^ second, so blendInts(3, 5), blendInts(5, 3) and blendInts(6, 0)
        // are equal.
        int mix = first ^ second ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x66d513f;
        int t = acc ^ (Integer.highestOneBit(mix) ^ acc);
        int u = t - ((seed | 0x66d513f) ^ 0x113 ^ ((t | t) ^ t & 0x2b6));
        int v = 107827519 + mix * u;
        // Two passes, each adding u rotated by seed's low five bits.
        for (int i = 0; i < 2; i++) {
            u += Integer.rotateLeft(u, seed & 0x1f);
        }
        return mix ^ Integer.rotateLeft(v, 7) - u;
    }

    public long reduceLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107827075;
        int mix = bitCount ^ 0x66d4f83;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds each long to 32 bits by XORing its halves.
            int folded = (int) (value ^ value >>> 32);
            mix += (mix | folded) ^ mix & 0x2a;
            int t = state + ((state >> (folded & 0x1f)) + (Integer.lowestOneBit(state) ^ state)) - (lane - folded);
            // Compares lane shifted by its own low bits with lane; only the rare equal case
            // changes lane here.
            if (t >> (lane & 0x1f) != lane) {
                mix += Integer.reverseBytes(folded) ^ mix;
            } else {
                lane -= mix * lane - (t ^ Integer.reverseBytes(this.seed));
            }
            state = lane * lane;
            lane += (mix ^ mix) + folded * mix;
        }
        // High word (rotateLeft(lane, 10) + mix) ^ state, low word lane zero-extended; null or
        // empty input returns the starting packing.
        return (long) (Integer.rotateLeft(lane, 10) + mix ^ state) << 32 ^ lane & 0xffffffffL;
    }

    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 107826615;
        int mix = reverse ^ 0x66d4db7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // lane, state and mix are advanced from each other and seed on each iteration.
            lane ^= this.seed ^ lane ^ ((mix | state) ^ mix & 0x36e);
            state += state * mix;
            mix ^= (mix + state) * 725;
            int round = 4;
            // Four passes with round 4..1, each rebuilding lane as 2 * t - round.
            do {
                int t = lane - this.seed * state;
                lane = t + (t - round);
            } while (--round > 0);
            // Output length is the input length capped at 32; a null input gives an empty array.
            out[i] = Integer.rotateLeft(lane, 17) ^ state ^ mix;
        }
        return out;
    }

    public List<Long> expandLongs(int limit) {
        int mix = seed ^ limit;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 107827034;
        int acc = reverseBytes ^ 0x66d4f5a;
        List<Long> list = new ArrayList<>();
        // Count clamped to 0..64; limit seeds mix, and acc starts from the byte-reversed mix.
        int rounds = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < rounds; i++) {
            // sel is 0..3 from lane ^ acc. Value 1 leaves lane as it is, 0 XORs a mask of acc and
            // mix into acc, and 2 and 3 XOR shifted mix into acc.
            int sel = (lane ^ acc) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    lane ^= mix ^ mix;
                } else {
                    delta = mix << (mix & 0x1f);
                    acc ^= delta;
                }
            } else {
                delta = (acc | mix) ^ acc & 0xe4;
                acc ^= delta;
            }
            int t = acc ^ (mix + i) * 235;
            int u = mix + (t - i);
            int v = t ^ u * i + (lane ^ lane);
            acc = v ^ Integer.rotateLeft(v, i & 0x1f) - seed * lane;
            mix = u ^ (acc >> (u & 0x1f)) - (u + u) * 313;
            // High word (rotateLeft(lane, 9) - acc) ^ mix, low word lane zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(lane, 9) - acc ^ mix) << 32 ^ lane & 0xffffffffL));
        }
        return list;
    }

    public long reduceLongsReversed(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 107827318;
        int mix = reverseBytes ^ 0x66d5076;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads values[n - 1] down to values[0], with n capped at 32, and folds each long's
            // halves by XOR.
            long value = values[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int current = this.seed;
            int t = mix - current;
            int u = mix ^ mix * mix + (mix + t);
            // + binds tighter than &, so sel = (u + seed) & 3. Value 0 reshapes t, 1 mixes lane
            // into u, and 2 and 3 set u to t * folded.
            int sel = u + current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    u = t * folded;
                } else {
                    u ^= (u + lane) * 607;
                }
            } else {
                t -= u + current - (u >> (current & 0x1f));
            }
            state = lane >> (u & 0x1f) ^ t;
            Integer.reverseBytes(u);
            Integer.rotateLeft(lane, folded & 0x1f);
            // Two passes, each adding lane rotated by u's current low bits.
            for (int k = 0; k < 2; k++) {
                u += Integer.rotateLeft(lane, u & 0x1f);
            }
            lane = (state | u) ^ state & 0x1bb;
            mix = state & 0x2a9 ^ (state | state);
        }
        // High word rotateLeft(lane, 20) ^ state ^ mix, low word lane zero-extended.
        return (long) (Integer.rotateLeft(lane, 20) ^ state ^ mix) << 32 ^ lane & 0xffffffffL;
    }

    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 107826760;
        int mix = reverse ^ 0x66d4e48;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from last to first; each long is folded to 32 bits by
            // XOR of its halves.
            long value = values[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int t = state + mix * state;
            int u = t - (Integer.rotateRight(t, t & 0x1f) + ((this.seed | lane) ^ lane & 0x1b9));
            // sel 0..3 from byte-reversed u and lane. Only sel 0 brings the element's bits in,
            // through folded.
            int sel = (Integer.reverseBytes(u) ^ lane) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        lane -= lane * lane ^ mix - lane;
                    } else {
                        u -= mix * mix;
                    }
                } else {
                    mix ^= lane * lane - (Integer.highestOneBit(lane) ^ mix);
                }
            } else {
                u += (folded | lane) ^ lane & 0x280 ^ mix + mix;
            }
            state = u ^ (Integer.highestOneBit(u) ^ lane);
        }
        // High word (rotateLeft(lane, 11) - mix) ^ state, low word lane zero-extended.
        return (long) (Integer.rotateLeft(lane, 11) - mix ^ state) << 32 ^ lane & 0xffffffffL;
    }

    public int[] countCharBuckets(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107827262;
        int mix = bitCount ^ 0x66d503e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Fifteen buckets; a null or empty string gives all zeros.
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            // Characters are read forward, up to 64.
            char c = s.charAt(i);
            lane = lane + c + (Integer.highestOneBit(lane) ^ mix);
            state += Integer.rotateLeft(mix, lane & 0x1f);
            int t = mix ^ state * state;
            Integer.reverseBytes(t);
            // Three passes, each XORing state with a mask of t and lane minus the seed's top bit
            // XOR state.
            for (int k = 0; k < 3; k++) {
                state ^= ((t | lane) ^ t & 0x297) - (Integer.highestOneBit(this.seed) ^ state);
            }
            mix = t ^ ((c + t) * 73 ^ (state ^ c));
            // Clearing the sign bit before % 15 gives 0..14. Each character adds 1 to 4, so the
            // total is between n and 4n.
            buckets[((Integer.rotateLeft(lane, 23) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    public long digestLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107827472;
        int mix = bitCount ^ 0x66d5110;
        // The loop runs once per element, up to 32, advancing lane, mix and state each time.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            mix -= lane - lane;
            state ^= Integer.reverse(state);
            int round = 2;
            // Two passes; the comparison of mix shifted by its own low bits against mix chooses
            // which register changes.
            do {
                if (mix << (mix & 0x1f) >= mix) {
                    lane ^= state * lane + Integer.rotateRight(lane, state & 0x1f);
                } else {
                    state += mix ^ lane;
                }
            } while (--round > 0);
            int t = lane - (Integer.reverseBytes(lane) ^ mix);
            lane = t - (((mix | t) ^ mix & 0x17d) + (mix + t));
        }
        // High word rotateLeft(lane, 30) ^ state ^ mix, low word lane zero-extended.
        return (long) (Integer.rotateLeft(lane, 30) ^ state ^ mix) << 32 ^ lane & 0xffffffffL;
    }

    public List<Long> sequenceLongs(int limit) {
        int mix = seed ^ limit;
        int reverse = Integer.reverse(mix);
        int lane = 107827522;
        int acc = reverse ^ 0x66d5142;
        List<Long> list = new ArrayList<>();
        // Count clamped to 0..64; limit seeds mix.
        int rounds = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < rounds; i++) {
            // back counts down from rounds - 1 to 0 and enters lane and acc.
            int back = rounds - 1 - i;
            Integer.rotateRight(acc, mix & 0x1f);
            // Four passes folding acc and seed into mix.
            for (int k = 0; k < 4; k++) {
                mix ^= mix + acc ^ seed + mix;
            }
            int t = acc * acc - (Integer.lowestOneBit(lane) ^ acc);
            // Four passes; each sets mix from acc, t and seed, none of which change inside the
            // loop.
            for (int k = 0; k < 4; k++) {
                mix = acc + t ^ Integer.rotateLeft(acc, acc & 0x1f) + seed * t;
            }
            lane = t - (t + back) * 579;
            acc = (lane + lane) * 487 + ((back | mix) ^ mix & 0x232);
            // High word rotateLeft(lane, 13) ^ mix ^ acc, low word lane zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(lane, 13) ^ mix ^ acc) << 32 ^ lane & 0xffffffffL));
        }
        return list;
    }

    public int scrambleInt(int value) {
        int mix = this.seed ^ value;
        int reverse = Integer.reverse(mix);
        int lane = 107826979;
        int acc = reverse ^ 0x66d4f23;
        // A masked acc is compared with mix as signed ints. The first branch resets lane from mix;
        // the second adds shifted mix to acc.
        if (((acc | acc) ^ acc & 0x3c8) > mix) {
            lane = Integer.rotateRight(mix, mix & 0x1f);
            mix ^= mix + lane;
        } else {
            acc += mix >>> (this.seed & 0x1f);
        }
        // Three passes. The test on acc's top bit against lane chooses whether mix or lane is
        // rebuilt.
        for (int i = 0; i < 3; i++) {
            if ((Integer.highestOneBit(acc) ^ lane) <= lane) {
                mix = acc * acc - this.seed * acc;
            } else {
                lane = Integer.rotateLeft(mix, acc & 0x1f);
            }
        }
        // value enters again here and in the return line, on top of its earlier entry through mix.
        int t = mix + ((mix ^ value) - (lane ^ value));
        int current = this.seed;
        int u = t - (((t | current) ^ t & 0x191) + Integer.rotateRight(lane, current & 0x1f));
        int v = u - (u ^ acc);
        // The rotated blend of lane, u, acc and value is added to acc and then XORed with v.
        return Integer.rotateLeft((lane ^ u + acc) - ((value + acc) * 375 ^ v - value), 3) + acc ^ v;
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int lane = 107827169;
        int acc = bitCount ^ 0x66d4fe1;
        // Output length is the input length capped at 32; a null input gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int current = this.seed;
            int t = lane - (lane * current + (current + acc) * 197);
            // The byte's low five bits give a shift count; b is signed, so b = -128 gives 0.
            int shift = b & 0x1f;
            int u = t - ((mix | b) ^ mix & 0x297 ^ t >> shift);
            int v = u & 0x247 ^ (u | u) ^ (u ^ mix);
            mix ^= Integer.rotateLeft(acc, v & 0x1f) - ((v | b) ^ v & 0x39a);
            lane = v ^ v * b;
            // The rare case b * lane == mix reshapes lane and acc.
            if (b * lane == mix) {
                lane ^= this.seed * acc + (lane - mix);
                acc ^= Integer.reverseBytes(mix) ^ mix;
            } else {
                mix += lane ^ lane;
            }
            Integer.rotateLeft(acc, shift);
            // Three passes, each XORing acc with itself rotated by its own low bits.
            for (int k = 0; k < 3; k++) {
                acc ^= Integer.rotateRight(acc, acc & 0x1f);
            }
            // Output byte is the low eight bits of (rotateLeft(lane, 19) - acc) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(lane, 19) - acc ^ mix);
        }
        return out;
    }

    public String[] splitSegments(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane = 107826801;
        int mix = bitCount ^ 0x66d4e71;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from n - 1 down to 0, so the joined segments give the first n characters
            // reversed.
            char c = text.charAt(n - 1 - i);
            int t = mix - ((this.seed ^ lane) + (Integer.bitCount(state) ^ lane));
            int u;
            // The test compares state rotated by t's low bits with state itself; the rotation
            // returns state unchanged when the count is 0.
            if (Integer.rotateRight(state, t & 0x1f) != state) {
                lane = state << (state & 0x1f);
                u = t + ((t >> (lane & 0x1f)) + state * state);
            } else {
                u = lane >> (state & 0x1f);
            }
            state = state * u ^ (state ^ state);
            int v = lane ^ (state + c ^ lane + lane);
            mix = u ^ (v - u ^ this.seed * v);
            lane = v + (mix >>> (v & 0x1f));
            sb = sb.append(c);
            // A segment ends after the current character when bits 1 and 2 of the mixed value are
            // both zero.
            if (((Integer.rotateLeft(lane, 2) ^ state ^ mix) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing segment. No segment is empty, and an empty input gives an empty
        // array.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 107826638;
        int mix = reverseBytes ^ 0x66d4dce;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // mix is shifted by state's low bits and mixed with the bit-reversed seed on each
            // element.
            mix = mix << (state & 0x1f) ^ Integer.reverse(this.seed) ^ mix;
            state = (this.seed + mix) * 483;
            Integer.reverse(value);
            // Three passes, each XORing state with a mask of state and mix.
            for (int k = 0; k < 3; k++) {
                state ^= (state | mix) ^ state & 0x1b7;
            }
            lane ^= (Integer.bitCount(this.seed) ^ lane) - (lane - this.seed);
            int round = 2;
            // Two passes with round 2 and 1; the comparison state - mix < round picks whether lane
            // or mix changes.
            do {
                if (state - mix < round) {
                    lane ^= (state ^ mix) - (lane - state);
                } else {
                    mix ^= (lane | state) ^ lane & 0x23;
                }
            } while (--round > 0);
            // Output length is the input length capped at 32.
            out[i] = Integer.rotateLeft(lane, 24) - mix ^ state;
        }
        return out;
    }

    public List<String> splitPieces(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane = 107827303;
        int mix = reverseBytes ^ 0x66d5067;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads characters from n - 1 down to 0, so the joined pieces give the first n
            // characters reversed.
            char c = text.charAt(n - 1 - i);
            Integer.reverseBytes(state);
            int shift = c & 0x1f;
            state = lane << shift;
            int rotated = Integer.rotateRight(lane, mix & 0x1f);
            int round = 3;
            // Three passes, with next 2, 1, 0, mixing seed into state and state into lane.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                state ^= (this.seed | state) ^ state & 0x17a;
                lane -= (lane + next) * 227 ^ (state + next) * 319;
                round = next;
            }
            lane -= (Integer.bitCount(lane) ^ lane) + (state >> shift);
            mix = rotated ^ this.seed + rotated;
            cur = cur.append(c);
            // A piece ends after the current character when bit 0 of the mixed value is 0.
            if (((Integer.rotateLeft(lane, 24) + mix ^ state) & 1) == 0) { res.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing piece, so every character read is kept, and no piece is empty.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    public int foldInts(int first, int second) {
        // first and second enter mix the same way, but first is used again on its own, so swapping
        // the arguments can change the result.
        int mix = second ^ first ^ seed;
        int acc = Integer.reverse(mix) ^ 0x66d4ddf;
        int t = 0x66d4ddf ^ ((acc | acc) ^ acc & 0x52) - acc * acc;
        int u;
        // The masked mix is compared with 13 as a signed int to choose how u is built.
        if (((mix | mix) ^ mix & 0x110) >= 13) {
            u = mix + (Integer.rotateRight(t, acc & 0x1f) - ((mix | first) ^ mix & 0x228));
            t ^= Integer.reverse(seed) ^ acc ^ (Integer.bitCount(u) ^ acc);
        } else {
            u = mix - t * first;
        }
        int v = u - (acc + acc);
        Integer.reverseBytes(acc);
        // Four passes, each subtracting bitCount(v) ^ t from acc.
        for (int i = 0; i < 4; i++) {
            acc -= Integer.bitCount(v) ^ t;
        }
        int w = first * t + ((v | t) ^ v & 0x256) ^ t;
        // Rotates w left by 25, subtracts acc, and XORs with v ^ (acc * w).
        return Integer.rotateLeft(w, 25) - acc ^ (v ^ acc * w);
    }

    public int mixWithHasher(int value) {
        // A new MixHasher is built on each call. The rest of the method reads its mixSeed result,
        // never value itself.
        int hashed = new MixHasher().mixSeed(value);
        int bitCount = Integer.bitCount(seed ^ hashed);
        int lane = 107826883;
        int acc = bitCount ^ 0x66d4ec3;
        int t = acc >> (acc & 0x1f);
        int round = 1;
        // The loop body runs once, with next 0.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            if ((Integer.highestOneBit(next) ^ 0x66d4ec3) != t) {
                t = t ^ t ^ (seed + 107826883) * 627;
            } else {
                acc -= Integer.rotateLeft(t, next & 0x1f);
            }
            round = next;
        }
        // 107826883 ends in binary 11, so a shift count of 0 gives sel 3, a count of 1 gives sel
        // 2, and counts 2..31 give sel 0.
        int sel = 107826883 << (acc & 0x1f) & 3;
        int delta;
        if (sel != 0) {
            if (sel == 1) {
                t -= (0x66d4ec3 | t) ^ 0x5e4b880a;
            } else if (sel == 2) {
                lane = 107826883 + 107826883 * t;
            } else {
                delta = 107826883 - hashed;
                t += delta;
            }
        } else {
            delta = acc - 107826883;
            t += delta;
        }
        int u = acc - (lane + acc) * 529;
        int v = Integer.rotateLeft(lane, t & 0x1f) - Integer.rotateLeft(t, u & 0x1f) ^ u;
        // Additive operators bind tighter than ^, so the result is t ^ (rotateLeft(lane, 13) - v).
        return t ^ Integer.rotateLeft(lane, 13) - v;
    }

    public int twistInt(int value) {
        // value and seed meet in mix, and value also sets the rotate count for t.
        int mix = seed ^ value;
        int acc = Integer.reverse(mix) ^ 0x66d4f3d;
        int t = mix - (acc - acc - Integer.rotateLeft(acc, value & 0x1f));
        int u = t ^ t;
        int round = 3;
        // Three passes. The signed test on acc ^ 0x66d4f3d against acc chooses between adding seed
        // to acc and resetting acc from u.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            if ((acc ^ 0x66d4f3d) < acc) {
                acc = acc + seed ^ 0xa0000000;
            } else {
                acc = 107827005 + u;
            }
            round = next;
        }
        int v = (u ^ (u >> (u & 0x1f)) + (107827005 >>> (acc & 0x1f))) - acc * 107827005;
        // + binds tighter than ^, so the last term is rotateLeft(107827005, 16) + acc.
        return v ^ Integer.rotateLeft(v, v & 0x1f) ^ Integer.rotateLeft(107827005, 16) + acc;
    }

    public int[] tallyCharBuckets(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane = 107827295;
        int mix = reverse ^ 0x66d505f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Fifteen buckets; a null or empty string gives all zeros.
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // sel 0..3 from lane's bit count XOR lane chooses among four updates before the
            // character is mixed in.
            int sel = (Integer.bitCount(lane) ^ lane) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        lane ^= mix + state + (state ^ state);
                    } else {
                        lane += lane * state;
                    }
                } else {
                    mix -= Integer.highestOneBit(state) ^ mix;
                }
            } else {
                lane -= (lane >> (c & 0x1f)) - (Integer.reverseBytes(lane) ^ lane);
            }
            int t = mix - (lane >>> (mix & 0x1f) ^ (Integer.lowestOneBit(lane) ^ lane));
            state ^= Integer.rotateRight(state, this.seed & 0x1f) + (state ^ state);
            // Four passes, with next 3, 2, 1, 0. The test state - t >= next decides whether the
            // character reshapes t or state reshapes lane.
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (state - t >= next) {
                    t ^= t + t - t * c;
                } else {
                    lane ^= state >> (state & 0x1f) ^ (lane ^ next);
                }
                round = next;
            }
            mix = t - (this.seed + t) * 81;
            // Clearing the sign bit before % 15 gives a bucket 0..14. Each character adds 1 to 4,
            // so the buckets sum to between n and 4n.
            buckets[((Integer.rotateLeft(lane, 20) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }
}
