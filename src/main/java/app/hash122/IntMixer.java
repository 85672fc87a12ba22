/*
 * Deterministic scrambling routines that turn integers, longs, doubles, bytes, strings, string
 * arrays and string maps into mixed outputs, all keyed by the public seed field. Each method reads
 * seed, builds private local state from it and its arguments, runs rounds of wrapping int
 * arithmetic, shifts, rotations and bit counts, and returns a new value, array, list, map or
 * string without writing seed or changing its inputs. Most methods carry their local state from
 * one element to the next, so a result depends on earlier elements and their order as well as the
 * element itself. Null inputs are treated as empty. Arrays are cut to 32 elements, strings to 64
 * characters, and requested counts to 0..64. mixWithPeer also draws on a ScrambleHasher result.
 */
package app.hash122;

import app.hash71.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No method here writes seed, so every method except mixWithPeer returns the same result for the
 * same seed and arguments. All int arithmetic wraps silently on overflow. Inside an expression,
 * shifts bind tighter than &, & binds tighter than ^, and ^ binds tighter than |. So a form like
 * (a | b) ^ a & M means (a | b) ^ (a & M).
 */
public final class IntMixer {
    /**
     * Public and mutable, and it is the only instance state the methods read. Some methods read it
     * several times in one call (seedNow, seedLater) instead of caching it once, so every read
     * takes the current value.
     */
    public int seed = 272687;
    /**
     * Set once in the constructor. None of the methods shown reads it.
     */
    public final long BASE_VALUE;

    public IntMixer() {
        BASE_VALUE = 297184259L;
    }

    /**
     * Each output element comes from running state, acc and key, which carry from one element to
     * the next. So out[i] depends on arr[0..i], not on arr[i] alone. The array is then sorted, so
     * positions no longer match input positions. A null or empty input gives an empty array.
     */
    public int[] mixAndSortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 297184558;
        int key = reverseBytes ^ 0x11b6ad2e;
        // Only the first 32 elements are mixed. Later ones are ignored, and null counts as length
        // 0.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as (state + v) & 3, so sel is in 0..3. For example, state 5 and v 2 give 7 &
            // 3 = 3, which takes the rotate-and-add branch.
            int sel = state + v & 3;
            if (sel != 0) {
                if (sel == 1) {
                    // Parsed as (state | key) ^ (state & 0x1c8). Only acc changes on this path;
                    // state is left as it was.
                    acc += (state | key) ^ state & 0x1c8;
                } else if (sel != 2) {
                    if (sel != 3) {
                        state -= key * state - (state ^ acc);
                    } else {
                        state += state << (v & 0x1f) ^ (Integer.reverse(state) ^ state);
                    }
                } else {
                    acc -= key * acc - (state - state);
                }
            } else {
                // In the sel == 0 case, acc moves by state squared minus (acc + v) * 389, with all
                // products wrapping.
                acc -= state * state - (acc + v) * 389;
            }
            int diff = key - state;
            int seedNow = this.seed;
            // diff and the current seed are folded in here, so a later write to seed changes the
            // following elements even within one sorted result.
            int mixed = state ^ (diff ^ (key + seedNow) * 623);
            // key takes in v twice, once directly and once through mixed, so key differs for the
            // next element whenever v differs.
            key += key - v - (mixed + v);
            // The two branches are chosen by an exact equality between mixed - seedNow and v.
            // Otherwise mixed is pulled further by acc and v.
            if (mixed - seedNow == v) {
                int folded = key ^ (Integer.reverse(key) ^ acc);
                // The rotate distance is seed & 0x1f, always 0..31, so the rotate never throws and
                // wraps bits around.
                key = folded + (Integer.rotateRight(folded, this.seed & 0x1f) - (mixed >> (folded & 0x1f)));
            } else {
                mixed -= mixed * acc - (acc + v) * 939;
            }
            // Parsed as mixed + ((v + acc) ^ rotateLeft(mixed, key & 0x1f)). This becomes the
            // state for the next element.
            state = mixed + (v + acc ^ Integer.rotateLeft(mixed, key & 0x1f));
            // Parsed as (rotateLeft(acc, 16) - key) ^ state. Rotating by 16 swaps the two 16-bit
            // halves of acc.
            out[i] = Integer.rotateLeft(acc, 16) - key ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < out.length - 1; i++) {
            // max holds the index of the extreme value in i..end. That is the largest when
            // descending and the smallest otherwise. With at most 32 elements, a full sort makes
            // at most 31+30+…+1 = 496 comparisons.
            int max = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparison, so among equal values the first one found stays the pick and
                // no swap is forced by a tie.
                if (descending ? out[j] > out[max] : out[j] < out[max]) {
                    max = j;
                }
            }
            // The swap runs even when max == i. It then writes the same value back, which leaves
            // the array unchanged.
            int temp = out[i];
            out[i] = out[max];
            out[max] = temp;
        }
        return out;
    }

    /**
     * The first argument to the mixer is seed ^ value, and acc starts from the bit count of that
     * value. A second round runs on zero, and the raw value is mixed back in at the end.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int acc = Integer.bitCount(x) ^ 0x11b6ad5e;
        int round = 0;
        while (round < 2) {
            // Parsed as (x + 297184606) * 709 + ((acc | 0x11b6ad5e) ^ (acc & 0x11)), with wrapping
            // multiply.
            acc += (x + 297184606) * 709 + ((acc | 0x11b6ad5e) ^ acc & 0x11);
            round++;
            // x is cleared after each round, so round one uses seed ^ value, round two uses 0, and
            // x is 0 from here to the return.
            x = 0;
        }
        // The two XORs with the same constant cancel, and rotating 0 gives 0, so folded equals
        // value here.
        int folded = value ^ 0x11b6ad5e ^ Integer.rotateLeft(x, acc & 0x1f) ^ 0x11b6ad5e;
        // Parsed as folded ^ (folded + acc).
        int y = folded ^ folded + acc;
        // Parsed as rotateLeft(y, 15) ^ x ^ (acc + (((acc | y) ^ (acc & 0xc6)) + acc * acc)). With
        // x at 0, the middle term adds nothing.
        return Integer.rotateLeft(y, 15) ^ x ^ acc + (((acc | y) ^ acc & 0xc6) + acc * acc);
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * target, or -1 if none matches. The input is null or empty. Target takes part twice, in the
     * starting state and in the comparison. A match depends on the element, the preceding elements
     * and target together.
     */
    public int findMatchIndex(int[] arr, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 297184916;
        int key = reverseBytes ^ 0x11b6ae94;
        // A null array gives n = 0, so the loop is skipped and -1 is returned.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int resultIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = key + (acc * key ^ acc - key) + acc + (acc ^ v);
            // Each round builds state from mix, acc, seed and the round number without reading the
            // old state. So state leaves the loop as the round-one value.
            for (int round = 0; round < 2; round++) {
                int step = mix * acc + (seed ^ acc);
                state = step ^ (acc ^ round) + step * mix;
            }
            int spread = (mix << (state & 0x1f)) + (Integer.lowestOneBit(seed) ^ mix);
            // Unsigned shift of state compared with signed spread, so a negative spread makes the
            // test false for every state.
            if (state >>> (spread & 0x1f) < spread) {
                spread -= (state >>> (mix & 0x1f)) + (spread + mix) * 491;
                state += Integer.rotateLeft(mix, spread & 0x1f) ^ spread * v;
            } else {
                state ^= mix - spread ^ spread - spread;
            }
            // Parsed as spread ^ (state << (spread & 0x1f)). Shift distances are masked to 0..31
            // throughout this class.
            acc = spread ^ state << (spread & 0x1f);
            key = state << (state & 0x1f) ^ v + acc;
            // There is no break, so a later match overwrites an earlier one. If elements 3 and 7
            // both match, the result is 7.
            if ((Integer.rotateLeft(acc, 12) ^ state ^ key) == target) {
                resultIndex = i;
            }
        }
        // Holds -1 unless some iteration matched.
        return resultIndex;
    }

    /**
     * Combines value with seed through a peer value from ScrambleHasher. One branch is picked by a
     * rotate comparison and then one of three adjustments by a 2-bit selector, with no loops.
     */
    public int mixWithPeer(int value) {
        // A new ScrambleHasher is built on every call. Its mixSingle result for value is the peer
        // used in every later step.
        int peer = new ScrambleHasher().mixSingle(value);
        int base = this.seed ^ peer;
        int mod = Integer.reverseBytes(base);
        int acc = 297184833;
        int key = mod ^ 0x11b6ae41;
        int seedNow = this.seed;
        int spread = key + (key ^ seedNow);
        int mixed;
        // Signed comparison of the rotated base with peer. The first branch also resets acc from
        // its starting constant and the spread.
        if (Integer.rotateLeft(base, seedNow & 0x1f) > peer) {
            mixed = base + (Integer.highestOneBit(this.seed) ^ 0x11b6ae41);
            // acc is rebuilt here from the starting constant plus a wrapping product, so the first
            // branch changes both mixed and acc.
            acc = 297184833 + ((mixed + spread) * 337 + ((0x11b6ae41 | spread) ^ 0x201));
        } else {
            mixed = base ^ Integer.rotateRight(spread, peer & 0x1f);
        }
        // Because 253 is odd and 253 mod 4 is 1, this equals (spread + peer) & 3. For example, 6 *
        // 253 = 1518 and 1518 & 3 = 2, the same as 6 & 3. When sel is 1, acc is left unchanged.
        int sel = (spread + peer) * 253 & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc -= Integer.rotateLeft(mixed, acc & 0x1f);
            }
        } else {
            acc ^= acc - spread;
        }
        // Parsed as lowestOneBit(peer) ^ mixed ^ (acc + acc).
        int low = Integer.lowestOneBit(peer) ^ mixed ^ acc + acc;
        int folded = mixed ^ (low ^ acc);
        // Parsed as folded ^ rotateLeft(low, folded & 0x1f) ^ (rotateLeft(acc, 31) - low).
        // Rotating left by 31 is the same as rotating right by 1.
        return folded ^ Integer.rotateLeft(low, folded & 0x1f) ^ Integer.rotateLeft(acc, 31) - low;
    }

    /**
     * Mixes one int with seed using a bit count, a selector branch and a final rotate. The result
     * depends on s both directly and through seed ^ s.
     */
    public int mixBits(int s) {
        int x = this.seed ^ s;
        int bits = Integer.bitCount(x) ^ 0x11b6af03;
        int seedNow = this.seed;
        // bits cancels out, so acc equals s here.
        int acc = bits ^ (bits ^ s);
        // Parsed as (x - ((0x11b6af03 | seedNow) ^ 0x101) - seedNow) ^ (acc << 3).
        int mix = x - ((0x11b6af03 | seedNow) ^ 0x101) - seedNow ^ acc << 3;
        // The constant cancels, and wrapping subtraction is exact, so key equals acc, which is s.
        int key = 297185027 - (297185027 - acc);
        int sel = (mix ^ mix) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc ^= Integer.lowestOneBit(s) ^ mix ^ acc + acc;
                } else {
                    acc += acc;
                }
            } else {
                mix ^= s ^ key ^ key - mix;
            }
        } else {
            // The arithmetic right shift keeps key's sign, so a negative key shifted by s & 0x1f
            // stays negative.
            key = (Integer.lowestOneBit(mix) ^ mix) - (key >> (s & 0x1f));
        }
        int tail = mix - (key + mix - (mix >> (acc & 0x1f)));
        // Parsed as (rotateLeft(key, 13) - acc) ^ tail.
        return Integer.rotateLeft(key, 13) - acc ^ tail;
    }

    /**
     * The starting base is symmetric in a and b, but acc later takes in bitCount(a), so swapping
     * the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        // b ^ a ^ seed, so equal arguments cancel and base becomes seed.
        int base = b ^ a ^ seed;
        Integer.reverseBytes(base);
        int highestOneBit = Integer.highestOneBit(base);
        int acc = 297184804;
        int key = highestOneBit ^ 0x11b6ae24;
        int spread = base + (key + base);
        int mix = spread - ((seed | 0x11b6ae24) ^ 0x200 ^ spread - spread);
        // remaining starts at 1, so the loop body runs exactly once, with next equal to 0.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // With next at 0, the first branch runs when (seed + mix) * 53, after wrapping, is
            // non-negative.
            if ((seed + mix) * 53 >= next) {
                acc ^= (Integer.bitCount(a) ^ acc) - ((mix | mix) ^ mix & 0x123);
            } else {
                acc += mix * acc;
            }
            remaining = next;
        }
        // Parsed as key - ((acc >>> (acc & 0x1f)) ^ ((seed | key) ^ (key & 0x39d))).
        int shift = key - (acc >>> (acc & 0x1f) ^ ((seed | key) ^ key & 0x39d));
        // Parsed as (rotateLeft(acc, 17) + shift) ^ mix.
        return Integer.rotateLeft(acc, 17) + shift ^ mix;
    }

    /**
     * Produces a list of packed longs from a state that starts at seed ^ seedValue and advances
     * once per entry. seedValue sets both the starting state and how many entries are made.
     */
    public List<Long> generateLongs(int seedValue) {
        int base = seed ^ seedValue;
        int h = Integer.reverseBytes(base);
        int acc = 297184525;
        int mod = h ^ 0x11b6ad0d;
        List<Long> out = new ArrayList<>();
        // The entry count is seedValue clamped to 0..64. For example, -5 gives an empty list, 10
        // gives 10 entries and 100 gives 64.
        int maxLen = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < maxLen; i++) {
            // Counts down from maxLen - 1 to 0 as i counts up. It only feeds the selector case
            // that recomputes mod.
            int inv = maxLen - 1 - i;
            // These four values are fixed before the inner loop. Each is used only as a shift
            // distance (low 5 bits) to pull mod into acc.
            int[] parts = {mod - seed, mod + mod, acc * acc, (base | base) ^ base & 0xad};
            for (int p = 0; p < 4; p++) {
                acc += (mod >>> (parts[p] & 0x1f)) + (Integer.highestOneBit(mod) ^ mod);
            }
            acc -= base - base;
            // Parsed as (base >> (base & 0x1f)) & 3, so idx is in 0..3.
            int idx = base >> (base & 0x1f) & 3;
            if (idx != 0) {
                if (idx != 1) {
                    if (idx != 2) {
                        if (idx == 3) {
                            acc ^= base ^ base;
                        } else {
                            mod = (base | inv) ^ base & 0x21;
                            mod -= (inv | acc) ^ (acc & 0x23c);
                        }
                    } else {
                        mod -= (Integer.lowestOneBit(seed) ^ base) ^ (base * base);
                    }
                } else {
                    mod += base + acc - (mod + base);
                }
            } else {
                acc += base * base - Integer.rotateLeft(base, mod & 0x1f);
            }
            int x = base + (base + acc ^ acc >>> (acc & 0x1f));
            base = x ^ (acc >>> (mod & 0x1f)) - (x - seed);
            // The high 32 bits hold (rotateLeft(acc, 25) - mod) ^ base, and the low 32 bits hold
            // acc. The 0xffffffffL mask stops acc from being sign-extended. With acc = -1 the low
            // half becomes 0x00000000ffffffff, while plain -1L would flip all 32 high bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) - mod ^ base) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 64 characters into six weighted buckets. Each character adds 1 to 4 to one
     * bucket, so the bucket total lies between n and 4n. Null and empty strings give six zeros.
     */
    public int[] hashToBuckets(String s) {
        int h = this.seed;
        int hi = Integer.reverseBytes(h);
        int blend = 297184510;
        int lo = hi ^ 0x11b6acfe;
        String str = (s == null) ? "" : s;
        // Characters past the 64th do not affect the buckets.
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // The shift distance is the character's low 5 bits, and the arithmetic shift keeps h's
            // sign.
            int shifted = h + (h >> (ch & 0x1f));
            int x = shifted - (shifted - shifted);
            // The inner loop runs three times, with next at 2, 1 and 0.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Parsed as (blend ^ (blend & 0x1a8)) > lo. The else branch sets blend from x and
                // the loop counter.
                if (((blend | blend) ^ blend & 0x1a8) > lo) {
                    x ^= (x + ch) * 459;
                } else {
                    blend = x + next;
                }
                remaining = next;
            }
            int spread = x + ((this.seed + x) * 649 - (Integer.reverseBytes(blend) ^ blend));
            lo = Integer.rotateRight(lo, blend & 0x1f) + (lo + blend);
            int shift = lo & 0x1f;
            h = spread - (blend << shift ^ Integer.rotateRight(blend, shift));
            // The sign bit is cleared before % 6, so the index is always 0..5. For example, -7
            // becomes 2147483641, which leaves remainder 1, while -7 % 6 would be -1 and index out
            // of bounds. The increment (lo & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(blend, 15) + lo ^ h) & 0x7fffffff) % 6] += (lo & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value matches
     * target, or -1. The state starts from seed ^ target, and key and y advance with each element,
     * so earlier elements change later matches.
     */
    public int findIndexOf(int[] src, int target) {
        int h = this.seed ^ target;
        int mod = Integer.reverseBytes(h);
        int y = 297184445;
        int key = mod ^ 0x11b6acbd;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int resultIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int sel = (h ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h = (h + v) * 419;
                        } else {
                            h -= y - this.seed;
                        }
                    }
                } else {
                    key ^= y + y;
                }
            } else {
                Integer.rotateLeft(y, key & 0x1f);
            }
            int seedNow = this.seed;
            // Wrapping update, so key carries every element seen so far into the next comparison.
            key = (key + v) * 499;
            Integer.highestOneBit(seedNow);
            y = this.seed * key + (Integer.reverseBytes(h) ^ h) ^ ((key | h) ^ key & 0x66);
            // Parsed as ((rotateLeft(y, 19) - key) ^ h) == target. Later matches overwrite earlier
            // ones.
            if ((Integer.rotateLeft(y, 19) - key ^ h) == target) {
                resultIndex = i;
            }
        }
        return resultIndex;
    }

    /**
     * out[i] is the running XOR of the packed longs for elements 0..i, not an arithmetic sum. For
     * packed values p0 and p1, out is {p0, p0 ^ p1}. A null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 297185015;
        int k = reverseBytes ^ 0x11b6aef7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int seedNow = this.seed;
            int mixed = k ^ (acc << (seedNow & 0x1f)) - (seedNow + acc) * 79;
            int remaining = 4;
            // Runs four times, with next going 3, 2, 1, 0 before the break.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int folded = mixed ^ (acc ^ mixed);
                mixed = folded - ((folded | x) ^ folded & 0x2ec);
                remaining = next;
            }
            acc -= x - acc + ((x | x) ^ x & 0x144);
            for (int round = 0; round < 2; round++) {
                // Parsed as acc ^ acc ^ (x >> (v & 0x1f)). The two acc terms cancel, so folded is
                // x shifted right by the element's low 5 bits.
                int folded = acc ^ acc ^ x >> (v & 0x1f);
                acc = folded + (this.seed + folded);
            }
            k = mixed + ((acc >> (v & 0x1f)) - (x ^ mixed));
            // Packs (rotateLeft(acc, 13) - k) ^ x into the high half and acc, masked to stop sign
            // extension, into the low half. This is XORed into the running value.
            sum ^= (long) (Integer.rotateLeft(acc, 13) - k ^ x) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * state that carries across entries. The same entries in a different iteration order can
     * therefore get different suffixes. Values are copied as their String.valueOf text. Two
     * entries can yield the same new key, and then the later put replaces the earlier one, so the
     * result can be smaller than the input.
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
        int x = this.seed;
        int y = Integer.reverse(x);
        int acc = 297184406;
        int g = y ^ 0x11b6ac96;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix counts as empty.
        if (map == null)
            return out;
        String s = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int spread = g ^ acc + g;
            g = spread - ((acc ^ spread) - (Integer.bitCount(this.seed) ^ spread));
            for (int round = 0; round < 2; round++) {
                // Wrapping product compared with acc. The first branch rebuilds acc from seed and
                // x only.
                if (acc * g <= acc) {
                    int seedNow = this.seed;
                    acc = (seedNow + x) * 233 + (x + seedNow) * 39;
                } else {
                    g += this.seed + acc - ((acc | acc) ^ acc & 0x331);
                }
            }
            int remaining = 2;
            x = (x << (g & 0x1f)) + (x & 0x34e ^ (x | g));
            // Runs twice, with next at 1 and then 0. That next value is the threshold in the
            // comparison below.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((x | acc) ^ x & 0x1a7) < next) {
                    g ^= (acc | k) ^ acc & 0x1a1;
                } else {
                    x -= this.seed * x;
                }
                remaining = next;
            }
            // Integer.toHexString gives 1 to 8 lowercase hex digits for the unsigned value, with
            // no leading zeros. The suffix length varies, which is how different keys can meet.
            out.put(s + key + Integer.toHexString(Integer.rotateLeft(acc, 11) - g ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive tokens. A token ends after a character when
     * the low bit of the derived value is 0. Joining the tokens gives back those characters in
     * order, every token has at least one character, and a null or empty string gives an empty
     * array.
     */
    public String[] splitByHash(String s) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int acc = 297184898;
        int b = reverse ^ 0x11b6ae82;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int remaining = 4;
            // The do-while runs four times (remaining 4, 3, 2, 1). Each pass rewrites k from acc,
            // b and seed.
            do {
                if (acc - k == k) {
                    k = (acc | b) ^ acc & 0x1df;
                } else {
                    k = this.seed * b;
                }
            } while (--remaining > 0);
            int diff = k - (this.seed ^ acc);
            // diff cancels, so k becomes b here.
            k = diff - (diff - b);
            int spread = acc ^ (b + acc) * 211;
            acc = spread + (Integer.highestOneBit(spread) ^ spread);
            cur.append(ch);

            // Only the low bit of (rotateLeft(acc, 18) - b) ^ k decides whether the current token
            // ends at this character.
            if (((Integer.rotateLeft(acc, 18) - b ^ k) & 1) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the last partial token. The length check keeps empty tokens out.
        if (cur.length() > 0)
            tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Returns one output byte for each of the first 32 input bytes. k starts from key ^ seed, and
     * acc carries across bytes, so a byte's output also depends on the bytes before it.
     */
    public byte[] mixBytes(byte[] inp, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int acc = 297184852;
        int mixKey = bitCount ^ 0x11b6ae54;

        int n = inp == null ? 0 : Math.min(inp.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte by = inp[i];
            int x = k ^ ((k | k) ^ k & 0x2e9) + (acc - acc);
            // The byte is sign-extended before the OR. A negative byte such as -1 becomes
            // 0xffffffff and sets every high bit of by | x.
            acc -= (by | x) ^ x & 0x134;
            // Four rounds. The branch depends on whether rotating acc by x & 0x1f gives back x.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(acc, x & 0x1f) != x) {
                    acc ^= mixKey * mixKey ^ seed * acc;
                } else {
                    acc += Integer.bitCount(acc) ^ x;
                }
            }
            // Parsed as x ^ (x ^ mixKey), which cancels to mixKey, so k becomes mixKey for the
            // next byte.
            k = x ^ (x ^ mixKey);
            // The byte cast keeps only the low 8 bits of rotateLeft(acc, 15) ^ k ^ mixKey.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) ^ k ^ mixKey);
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes with k starting from key ^ seed. y and k carry across bytes, so
     * each output byte depends on earlier inputs.
     */
    public byte[] scrambleBytes(byte[] inp, int key) {
        int k = key ^ this.seed;
        Integer.bitCount(k);
        int n = (inp == null) ? 0 : Math.min(inp.length, 32);
        byte[] out = new byte[n];
        int y = 297185022;
        for (int i = 0; i < n; i++) {
            byte c = inp[i];
            int seedNow = this.seed;
            // c is sign-extended, so negative bytes give negative products with the current y.
            int product = y * c;
            k += product + product;
            int mix = (k | k) ^ k & 0x29e;
            // Parsed as (k + seedNow) & 3.
            int sel = k + seedNow & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix -= ((y | mix) ^ y & 0x3a9) - (k - seedNow);
                        } else {
                            k += y * y;
                        }
                    } else {
                        mix -= seedNow;
                    }
                } else {
                    k ^= Integer.reverse(seedNow) ^ mix ^ this.seed * mix;
                }
            } else {
                mix ^= (k ^ c) - (mix - c);
            }
            int swapped = Integer.reverseBytes(y) ^ y;
            int seedLater = this.seed;
            int spread = swapped ^ ((y | seedLater) ^ y & 0x125) ^ mix
                    ^ (Integer.lowestOneBit(seedLater) ^ k) - (Integer.bitCount(this.seed) ^ y);
            Integer.bitCount(this.seed);
            for (int round = 0; round < 2; round++) {
                y = spread - this.seed - (k >> (spread & 0x1f));
            }
            // Parsed as k ^ (rotateLeft(y, 18) - spread), then cut to the low 8 bits.
            out[i] = (byte) (k ^ Integer.rotateLeft(y, 18) - spread);
        }
        return out;
    }

    /**
     * Distributes weight over seven buckets, one step per character position for the first 64
     * characters. Each step adds 1 to 4 to one bucket.
     */
    public int[] countCharBuckets(String s) {
        int senv = this.seed;
        int daze = Integer.reverseBytes(senv) ^ 0x11b6ac2e;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            // spread comes from senv and seed, and daze is then advanced twice by the same spread.
            int spread = (senv + this.seed) * 263;
            for (int round = 0; round < 2; round++) {
                daze = daze + (297184302 + daze) * 45 + spread;
            }
            senv = spread ^ ((this.seed + daze) * 13 ^ spread + spread);
            daze = (daze + senv) * 953;
            // Masking the sign bit keeps the index in 0..6. The increment (daze & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(297184302, 13) + daze ^ senv) & 0x7fffffff) % 7] += (daze & 3) + 1;
        }
        return buckets;

    }

    /**
     * Produces one printable character for each of the first 64 input characters, walking them
     * from last to first. The output has the same length as the processed input, or is empty for
     * null or empty input.
     */
    public String scrambleString(String s) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 297185176;
        int vault = reverseBytes ^ 0x11b6af98;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // With n capped at 64, this reads characters n-1 down to 0, the first 64 characters in
            // reverse order.
            char ch = str.charAt(n - 1 - i);
            int remaining = 1;
            // remaining starts at 1, so the body runs once per character.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (k + acc != vault) {
                    k ^= Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateRight(acc, k & 0x1f);
                } else {
                    acc = vault + k;
                }
                remaining = next;
            }
            // The char is widened to int before the wrapping multiply by vault.
            vault ^= ch * vault + (Integer.bitCount(vault) ^ vault);
            int seedNow = this.seed;
            int product = k + k * seedNow;
            acc += vault + seedNow ^ vault * seedNow;
            int spread = product - product * vault;
            k = (spread & 0x3b9 ^ (spread | spread)) + (acc >>> (seedNow & 0x1f));
            // Masking to 0x3f and adding 32 keeps each output char in 32..95, the ASCII range from
            // space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 3) ^ k ^ vault) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a 1- or 2-digit hex
     * tag from state that carries across entries. So one string can be counted under different
     * tags, and different strings can share a key, such as "a" with tag "1f" and "a1" with tag
     * "f". Each count is at least 1.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int sn = this.seed;
        int reverse = Integer.reverse(sn);
        int acc = 297184965;
        int mn = reverse ^ 0x11b6aec5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = arr[i];
            int k;
            // A null entry hashes as 0 and is keyed as the empty string after trimming.
            if (value == null) {
                k = 0;
            } else {
                k = value.hashCode();
            }
            int mix = acc ^ ((this.seed | mn) ^ mn & 0x1b1);
            acc = (mn + mix) * 645 - (mix - mix);
            if (Integer.rotateRight(mn, k & 0x1f) <= acc) {
                sn ^= mn * mn;
                mn -= k + mn + ((mn | acc) ^ mn & 0x3ba);
            } else {
                sn -= acc >> (acc & 0x1f);
            }
            // Parsed as mn - ((acc << (sn & 0x1f)) ^ (mn >>> (seed & 0x1f))).
            mn -= acc << (sn & 0x1f) ^ mn >>> (this.seed & 0x1f);
            String raw = arr[i];
            // trim removes leading and trailing characters up to space, so "a " and "a" share the
            // base part of the key.
            String trimmed = raw == null ? "" : raw.trim();
            int total = 1;
            // & 0x1f limits the tag to 0..31, so the hex text is "0" through "1f".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) - mn ^ sn) & 0x1f);
            Integer previous = out.get(key);
            // A key seen before adds one to its stored count. Otherwise the count starts at 1.
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long. A null or empty array skips the
     * loop and returns a value built only from seed.
     */
    public long foldLongs(long[] arr) {
        int z = this.seed;
        int bitCount = Integer.bitCount(z);
        int acc = 297185196;
        int key = bitCount ^ 0x11b6afac;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the first n elements in reverse, so only the first 32 elements count, and
            // their order changes the result.
            long mega = arr[(n - 1) - i];
            // The cast applies to mega ^ (mega >>> 32), folding the two halves together, and &
            // 0x1f leaves a distance of 0..31.
            int shift = (int) (mega ^ mega >>> 32) & 0x1f;
            Integer.rotateLeft(key, shift);
            Integer.highestOneBit(this.seed);
            // key and acc do not change inside this loop, so the three rounds subtract 3 * (key +
            // acc) from z, with wrapping.
            for (int round = 0; round < 3; round++) {
                z -= key + acc;
            }
            int remaining = 1;
            // Runs once with next at 0, so the acc update below becomes acc ^= acc * acc.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key ^= (acc + acc) * 955 + (acc << (this.seed & 0x1f));
                acc ^= acc * acc - acc * next;
                remaining = next;
            }
            int mix = (key & 0x120 ^ (key | acc)) + Integer.rotateRight(z, shift);
            key = mix + Integer.rotateRight(acc, mix & 0x1f) ^ Integer.rotateRight(z, z & 0x1f) + Integer.rotateLeft(acc, shift);
        }
        // High half (rotateLeft(acc, 28) + key) ^ z, low half acc masked to stop sign extension.
        return (long) (Integer.rotateLeft(acc, 28) + key ^ z) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds prefix + key + hex suffix for each entry. base, acc and key carry from entry to
     * entry, so the suffix depends on all earlier entries. As in the other map methods, two
     * entries can give the same new key, and the later put replaces the earlier one.
     */
    public Map<String, String> remapKeys(Map<String, String> m, String prefix) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 297184717;
        int key = reverseBytes ^ 0x11b6adcd;
        Map<String, String> remapped = new LinkedHashMap<>();
        if (m == null)
            return remapped;
        String pre = (prefix == null) ? "" : prefix;

        // Iteration follows the source map's order, which the LinkedHashMap result keeps.
        for (Map.Entry<String, String> e : m.entrySet()) {
            String baseKey = String.valueOf(e.getKey());
            int hash = baseKey.hashCode();
            int spread = base - (base + acc) * 505;
            int mix = spread + Integer.rotateLeft(spread, acc & 0x1f);
            acc ^= mix + key;
            // Three iterations. Each either subtracts mix * hash from acc or XORs mix - iter into
            // key.
            for (int iter = 0; iter < 3; iter++) {
                if (Integer.rotateLeft(acc, mix & 0x1f) >= mix) {
                    acc -= mix * hash;
                } else {
                    key ^= mix - iter;
                }
            }
            int remaining = 4;
            // The do-while runs four times. It takes the first branch while the wrapping product
            // key * mix is at most 12.
            do {
                if (key * mix <= 12) {
                    // Parsed as key += (acc - acc) ^ (key * hash). The first term is 0, so this
                    // adds key * hash.
                    key += acc - acc ^ key * hash;
                } else {
                    mix += this.seed * acc;
                }
            } while (--remaining > 0);
            // base is replaced here and used by the next entry. That is how the order of entries
            // feeds into later suffixes.
            base = mix + key * key;
            // Hex of (rotateLeft(acc, 11) + key) ^ base, in lowercase without leading zeros.
            String newKey = pre + baseKey +
                    Integer.toHexString(Integer.rotateLeft(acc, 11) + key ^ base);

            remapped.put(newKey, String.valueOf(e.getValue()));
        }
        return remapped;
    }

    /**
     * Produces up to 32 output bytes from k, which starts at base ^ seed, and anger, which starts
     * from reversed k. The input byte is read into b here, but the output comes from k, acc and
     * anger as they advance across positions.
     */
    public byte[] mixBytesSeeded(byte[] arr, int base) {
        int k = base ^ this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 297184311;
        int anger = reverseBytes ^ 0x11b6ac37;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // Parsed as (anger + (k - acc)) ^ (reverseBytes(k) ^ k).
            int mix = anger + (k - acc) ^ (Integer.reverseBytes(k) ^ k);
            // Parsed as ((seed | k) ^ (k & 0xba)) == 30. The first branch changes acc, and the
            // other changes mix.
            if (((this.seed | k) ^ k & 0xba) == 30) {
                acc ^= Integer.rotateRight(k, mix & 0x1f);
            } else {
                mix -= (mix | mix) ^ mix & 0x199 ^ mix * 437;
            }
            acc += k;
            int low = Integer.lowestOneBit(this.seed) ^ k;
            int seedNow = this.seed;
            // k loses its low-bit term and k + seed each step, with wrapping.
            k -= low + (k + seedNow);
            anger = mix ^ mix - mix - Integer.rotateRight(acc, seedNow & 0x1f);
            // Only the low 8 bits of rotateLeft(acc, 7) ^ k ^ anger are kept.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) ^ k ^ anger);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of str with key ^ seed. Null and empty strings give the same
     * result, and strings that agree on their first 64 characters hash alike.
     */
    public int hashString(String str, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int acc = 297185094;
        int mixKey = bitCount ^ 0x11b6af46;

        String s = (str == null) ? "" : str;
        // Characters past the 64th are ignored.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as k ^ (mixKey << (c & 0x1f)). The shift distance comes from the character's
            // low 5 bits.
            int x = k ^ mixKey << (c & 0x1f);
            // Selector cases: 0 shifts acc into x, 1 changes mixKey, and both 2 and 3 take the
            // byte-reverse subtraction.
            int sel = (Integer.reverseBytes(seed) ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x -= (Integer.reverseBytes(x) ^ mixKey) - c * mixKey;
                } else {
                    // Parsed as mixKey -= (mixKey + x) ^ (acc << (seed & 0x1f)).
                    mixKey -= mixKey + x ^ acc << (seed & 0x1f);
                }
            } else {
                x ^= acc >>> (acc & 0x1f);
            }
            k = x - ((x + acc) * 13 + (Integer.lowestOneBit(seed) ^ x));
            mixKey -= acc ^ k;
            acc += mixKey + mixKey;
        }
        // Result is rotateLeft(acc, 4) ^ k ^ mixKey from the last character's state.
        return Integer.rotateLeft(acc, 4) ^ k ^ mixKey;
    }

    /**
     * Scrambles x with seed through three rounds on key and acc and a final combine. Each round
     * picks a branch by a signed comparison.
     */
    public int scrambleInt(int x) {
        int k = seed ^ x;
        int reverse = Integer.reverse(k);
        int acc = 297184984;
        int key = reverse ^ 0x11b6aed8;
        // Runs three times, with next at 2, 1 and 0.
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // key + key can wrap negative, which flips the comparison.
            if (key + key > k) {
                key += seed + key;
            } else {
                acc = acc & 0x330 ^ (acc | k) ^ key * key;
            }
            remaining = next;
        }
        int mix = k - ((seed + k) * 987 ^ Integer.rotateRight(key, acc & 0x1f));
        int spread = acc ^ ((seed | acc) ^ acc & 0x223);
        // Parsed as (x + mix) ^ (key - rotateRight(mix, spread & 0x1f)) ^ (mix ^
        // rotateLeft(spread, 1)).
        return x + mix ^ key - Integer.rotateRight(mix, spread & 0x1f) ^ (mix ^ Integer.rotateLeft(spread, 1));
    }

    /**
     * Mixes two ints and seed. a also enters through its reversed bytes, its lowest set bit and
     * one branch, so the result is not symmetric in a and b.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ this.seed;
        int key = Integer.reverseBytes(k) ^ 0x11b6adcf;
        int acc = 297184719 - (k * key + (k << (this.seed & 0x1f)));
        int mix = key - (Integer.reverseBytes(a) ^ key);
        int seedNow = this.seed;
        // Parsed as (mix + seedNow) & 3.
        int sel = mix + seedNow & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    mix -= Integer.rotateRight(k, k & 0x1f);
                } else if (sel == 3) {
                    mix ^= (k | a) ^ k & 9 ^ mix * mix;
                } else {
                    k += seedNow + k ^ (acc + a) * 145;
                }
            } else {
                k += k ^ a;
            }
        } else {
            mix = acc - mix ^ (acc ^ acc);
        }
        int tail = k + (Integer.lowestOneBit(a) ^ mix ^ acc * k);
        int seedLater = this.seed;
        // Parsed as rotateLeft(acc, 30) ^ (tail - ((tail << (seedLater & 0x1f)) ^ ((tail |
        // seedLater) ^ (tail & 0x180)))) ^ ((mix + seedLater) * 421 - (acc + acc)).
        return Integer.rotateLeft(acc, 30) ^ tail - (tail << (seedLater & 0x1f) ^ ((tail | seedLater) ^ tail & 0x180))
                ^ (mix + seedLater) * 421 - (acc + acc);
    }

    /**
     * Multiplies each of the first 32 values by a positive factor from seed-derived state. The
     * numerator is 1..128 and the denominator is |flow| + 1, so each value keeps its sign, zero
     * stays zero, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] nums) {
        int mill = this.seed;
        int reverseBytes = Integer.reverseBytes(mill);
        int acc = 297184501;
        int flow = reverseBytes ^ 0x11b6acf5;
        // Null or longer input is handled by length: null gives an empty array, and only 32 values
        // are scaled.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(nums[i]);
            int spread = mill + acc * this.seed;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                remaining = next;
            }
            int mix = (Integer.highestOneBit(this.seed) ^ flow) + (flow >>> (this.seed & 0x1f));
            int tail = spread + Integer.rotateRight(mix, mix & 0x1f);
            acc = mix - (Integer.rotateRight(mix, this.seed & 0x1f) + Integer.rotateRight(tail, flow & 0x1f));
            mill = tail + (flow + acc);
            // flow is cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative. The masked term plus 1.0 is in 1..128.
            out[i] = nums[i] * (((Integer.rotateLeft(acc, 26) - flow ^ mill) & 0x7f) + 1.0) / (Math.abs((double) flow) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys as prefix + key + hex suffix. base and key carry between entries, and base can
     * take in the key's hash, so suffixes depend on entry order. Identical new keys collapse, with
     * the later value kept.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int base = this.seed;
        int reverse = Integer.reverse(base);
        int acc = 297184901;
        int key = reverse ^ 0x11b6ae85;
        Map<String, String> remapped = new LinkedHashMap<>();
        if (m == null)
            return remapped;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String baseKey = String.valueOf(e.getKey());
            int hash = baseKey.hashCode();
            int spread = acc - (acc << (key & 0x1f));

            // Parsed as ((base | spread) ^ (base & 0x76)) < base. The first branch rewrites key,
            // and the second rewrites base from spread and hash.
            if (((base | spread) ^ base & 0x76) < base) {
                int product = spread * base;
                key = product ^ product - hash;
            } else {
                base = spread ^ hash;
            }
            int shift = spread & 0x1f;
            // The rotate and the arithmetic shift both use spread & 0x1f as the distance.
            base += Integer.rotateLeft(base, shift) + (key >> shift);
            Integer.rotateLeft(spread, shift);
            // Two rounds. Each removes (base | key) ^ (base & 0x1ca) from key.
            for (int round = 0; round < 2; round++) {
                key -= (base | key) ^ base & 0x1ca;
            }
            acc = spread ^ key - key;

            // Hex of (rotateLeft(acc, 24) + key) ^ base, used as the suffix.
            String newKey = p + baseKey +
                    Integer.toHexString(Integer.rotateLeft(acc, 24) + key ^ base);

            remapped.put(newKey, String.valueOf(e.getValue()));
        }
        return remapped;
    }

    /**
     * Scales each of the first 32 values by a factor of 1..128 over |oi| + 1, using vey, oi and
     * acc that carry across positions. The factor is positive, so signs, zeros and NaN are kept.
     */
    public double[] weightDoubles(double[] nums) {
        int vey = this.seed;
        int bitCount = Integer.bitCount(vey);
        int acc = 297185172;
        int oi = bitCount ^ 0x11b6af94;

        int size = (nums == null) ? 0 : Math.min(nums.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            Double.doubleToLongBits(nums[i]);
            // vey is multiplied by the previous oi with wrapping, so a zero oi would make vey 0
            // from then on.
            vey *= oi;
            int seedNow = this.seed;
            int spread = vey - seedNow ^ vey << (seedNow & 0x1f);
            oi = spread - ((spread | acc) ^ spread & 0x33b);
            int remaining = 3;
            // Three passes, with next at 2, 1 and 0 as the threshold.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((vey ^ acc) >= next) {
                    oi -= (acc >> (this.seed & 0x1f)) - (vey - oi);
                } else {
                    acc -= Integer.rotateLeft(oi, acc & 0x1f) + vey * next;
                }
                remaining = next;
            }
            acc += oi + vey;
            // The cast before Math.abs avoids the negative result Math.abs gives for
            // Integer.MIN_VALUE as an int.
            out[i] = nums[i] * (((Integer.rotateLeft(acc, 27) ^ vey ^ oi) & 0x7f) + 1.0) / (Math.abs((double) oi) + 1.0);
        }

        return out;
    }

    /**
     * Derives two positive longs from the arguments, finds their greatest common divisor with
     * Euclid's loop, and XORs it with a mixed int. The divisor part is at least 1.
     */
    public long gcdMix(int first, int second) {
        int state = first ^ second ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x11b6af0a;
        int acc = state - (seed + key) * 195;
        // Each round either sets acc to a fixed constant or zeroes it, chosen by comparing a
        // rotated constant with key.
        for (int round = 0; round < 4; round++) {
            if (Integer.rotateLeft(297185034, acc & 0x1f) != key) {
                acc = 594370068;
            } else {
                acc -= acc;
            }
        }
        int spread = (key >>> 10) - (Integer.bitCount(seed) ^ 0x11b6af0a);
        int mix = spread ^ acc + spread + ((spread | spread) ^ spread & 0x2fa);
        int shift = acc & 0x1f;
        // Rotating acc right by its own low 5 bits then masking gives the 0..3 selector. Case 3
        // XORs a rotated mix into acc.
        int sel = Integer.rotateRight(acc, shift) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc ^= Integer.rotateLeft(mix, shift);
                } else {
                    mix = acc * acc;
                }
            } else {
                mix -= Integer.rotateRight(acc, 10);
            }
        } else {
            acc += (seed + 297185034) * 501;
        }
        // The cast to long comes before Math.abs, so first = Integer.MIN_VALUE gives 2147483648
        // without overflow. Adding (acc & 0xff) + 1 makes left at least 1.
        long left = Math.abs((long) first) + (acc & 0xff) + 1L;
        // right is |second| + 11, so it is at least 11 and the loop runs at least once.
        long right = Math.abs((long) second) + 10 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example: first 4 with acc & 0xff of 3 gives left 8, and second 1 gives right 12. The
            // pairs go (12, 8), (8, 4), (4, 0), and then previous is 4, which is gcd(8, 12).
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression, parsed as acc ^ (rotateLeft(297185034, 18) - mix), is
                // sign-extended to long before the XOR. A negative value flips all high 32 bits of
                // the divisor.
                return previous ^ (acc ^ Integer.rotateLeft(297185034, 18) - mix);
            }
            right = previous % left;
        }
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1. state
     * starts from seed ^ target and is rewritten by every element, so earlier elements affect
     * later matches.
     */
    public int findMatchingIndex(int[] arr, int target) {
        int state = this.seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 297184704;
        int key = bitCount ^ 0x11b6adc0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int resultIndex = -1;
        for (int i = 0; i < n; i++) {
            // A new three-slot array each element. It holds state-derived terms that are folded
            // into mix in order.
            int[] parts = new int[3];
            int v = arr[i];
            int mix = acc - ((key | acc) ^ key & 0xab);
            int seedNow = this.seed;
            int spread = key + (state + seedNow);
            // state becomes state - (state ^ v), with wrapping.
            state -= state ^ v;
            parts[0] = seedNow * state;
            parts[1] = Integer.rotateLeft(state, state & 0x1f);
            int diff = parts[2] = state - v;
            for (int p = 0; p < 3; p++) {
                mix = (mix ^ Integer.reverseBytes(parts[p])) - (Integer.reverseBytes(this.seed) ^ state);
            }
            key = (Integer.reverse(v) ^ mix) - (spread ^ state);
            int seedLater = this.seed;
            // The first branch needs an exact wrapping equality between (state + seed) * 345 and
            // state. Otherwise acc is rebuilt from mix, seed and diff.
            if ((state + seedLater) * 345 == state) {
                acc = ((key | key) ^ key & 0xb2) + (key + key) * 55;
                key = acc - state ^ key;
            } else {
                acc = mix - ((seedLater | mix) ^ mix & 0xcd ^ diff);
            }
            // Parsed as ((rotateLeft(acc, 19) + key) ^ state) == target. There is no break, so the
            // last match wins.
            if ((Integer.rotateLeft(acc, 19) + key ^ state) == target) {
                resultIndex = i;
            }
        }
        return resultIndex;
    }

    /**
     * Mixes two ints and seed with no loop-carried input. first also enters through its reverse
     * and a rotate, so the two arguments are not interchangeable.
     */
    public int mixTwo(int first, int second) {
        int state = second ^ first ^ this.seed;
        int key = Integer.reverse(state) ^ 0x11b6ade8;
        int seedNow = this.seed;
        // A long wrapping expression. The inner sum times 995 is XORed with key ^ seed.
        int acc = (297184744 + ((state + state) * 323 - (key + seedNow)) + first) * 995 ^ (key ^ seedNow);
        int mix = key + (Integer.rotateRight(key, key & 0x1f) - (Integer.reverse(first) ^ key));
        int seedLater = this.seed;
        // Parsed as (mix >>> (seed & 0x1f)) & 3. Selector values 1 and 2 leave state unchanged.
        int sel = mix >>> (seedLater & 0x1f) & 3;
        if (sel != 0) {
            if (sel == 3) {
                state += acc * seedLater;
            }
        } else {
            state ^= mix + mix;
        }
        int tail = mix + first - Integer.rotateLeft(mix, first & 0x1f);
        Integer.lowestOneBit(mix);
        // Each round assigns seed + mix, which does not change inside the loop, so tail leaves as
        // seed + mix.
        for (int round = 0; round < 4; round++) {
            tail = this.seed + mix;
        }
        // Parsed as (rotateLeft(tail, 20) - mix) ^ state.
        return Integer.rotateLeft(tail, 20) - mix ^ state;
    }

    /**
     * out[i] is the running XOR of the packed longs for elements 0..i. The state starts from seed,
     * and a null or empty input gives an empty array.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = this.seed;
        // acc starts as the byte-reversed seed XORed with a constant.
        int acc = 0x11b6af6f ^ Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = state + (state ^ state);
            int spread = acc ^ acc ^ Integer.rotateRight(mix, acc & 0x1f);
            int remaining = 2;
            // The do-while runs twice. Each pass shifts mix by spread's low 5 bits and folds the
            // result into acc.
            do {
                mix += mix << (spread & 0x1f);
                acc ^= ((mix | spread) ^ mix & 0xbc) - (acc ^ spread);
            } while (--remaining > 0);
            for (int round = 0; round < 3; round++) {
                spread = (mix | mix) ^ mix & 0x398;
                mix += Integer.reverse(acc) ^ acc;
            }
            acc ^= (mix << (acc & 0x1f)) - (mix ^ spread);
            int shift = mix & 0x1f;
            state = mix - ((mix >> shift) - (spread >> shift));
            // High half (rotateLeft(spread, 25) - acc) ^ state, low half spread masked against
            // sign extension, XORed into the running value.
            sum ^= (long) (Integer.rotateLeft(spread, 25) - acc ^ state) << 32 ^ spread & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes the first 32 elements, with state carried across elements, then sorts the results
     * ascending or, if descending is true, descending. Positions in the output no longer match
     * positions in the input.
     */
    public int[] mixAndSortValues(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 297184622;
        int key = reverseBytes ^ 0x11b6ad6e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Four terms built from the current element and state, each pulled into key through
            // its bit count.
            int[] parts = new int[4];
            int v = arr[i];
            parts[0] = Integer.rotateRight(acc, v & 0x1f);
            parts[1] = Integer.reverse(state) ^ state;
            parts[2] = key >>> (acc & 0x1f);
            parts[3] = acc * v;
            for (int p = 0; p < 4; p++) {
                key -= Integer.bitCount(parts[p]) ^ state;
            }
            int seedNow = this.seed;
            acc += state >>> (seedNow & 0x1f) ^ ((state | key) ^ state & 0x3b);
            key = (key ^ state - state - (acc ^ state)) + acc * v;
            // Parsed as (key ^ v) & 3. Case 2 replaces state, and cases 0, 1 and 3 change acc or
            // key.
            int sel = (key ^ v) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        key += (key + acc) * 823 + (seedNow ^ state);
                    } else {
                        state = Integer.highestOneBit(v) ^ key;
                    }
                } else {
                    acc = acc & 0x1b8 ^ (acc | key);
                }
            } else {
                acc ^= (acc ^ acc) + ((state | key) ^ state & 0x19d);
            }
            // Parsed as state -= (state - v), so state becomes v before the output is formed.
            state -= state - v;
            // Parsed as (rotateLeft(acc, 28) + key) ^ state.
            out[i] = Integer.rotateLeft(acc, 28) + key ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < out.length - 1; i++) {
            int max = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[max] : out[j] < out[max]) {
                    max = j;
                }
            }
            int temp = out[i];
            out[i] = out[max];
            out[max] = temp;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a positive factor of 1..128 over |key| + 1. One
     * selector case mixes in the low 32 bits of the value's IEEE 754 bit pattern.
     */
    public double[] scaleDoublesByBits(double[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 297185126;
        int key = reverse ^ 0x11b6af66;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the bit pattern. For 1.0, whose pattern has
            // all low 32 bits clear, bits is 0.
            int bits = (int) Double.doubleToLongBits(nums[i]);
            key -= (state | acc) ^ state & 0x30d ^ (key ^ state);
            acc -= key - this.seed + Integer.rotateLeft(acc, acc & 0x1f);
            int sel = (acc + key) * 23 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= state ^ key;
                        } else {
                            // acc + bits - (acc - bits) is 2 * bits with wrapping, so acc is XORed
                            // with twice the low bit-pattern word.
                            acc ^= acc + bits - (acc - bits);
                        }
                    } else {
                        state -= (bits + key) * 511 ^ key >> (acc & 0x1f);
                    }
                } else {
                    state ^= this.seed + key ^ state * key;
                }
            } else {
                state ^= state - acc;
            }
            state -= Integer.rotateRight(acc, key & 0x1f) + (acc >> (acc & 0x1f));
            // The cast to double before Math.abs keeps the denominator at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = nums[i] * (((Integer.rotateLeft(acc, 21) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Blends two ints and seed in one comparison branch and returns a single combined int.
     */
    public int blendPair(int first, int second) {
        int state = second ^ first ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x11b6ae84;
        // state cancels, so diff is -first, with wrapping, which leaves Integer.MIN_VALUE
        // unchanged.
        int diff = state - (first + state);
        int acc = 297184900 - ((297184900 + diff) * 173 - Integer.rotateLeft(diff, seed & 0x1f));
        int mix = (key << (seed & 0x1f)) - ((diff | key) ^ key & 0x2c6);
        int tail;
        // Wrapping product compared with acc. The first branch also changes mix, and the second
        // takes tail from acc alone.
        if ((key + mix) * 845 > acc) {
            mix += (mix + mix) * 551 ^ acc * acc;
            tail = (key | mix) ^ key & 0x339;
        } else {
            tail = Integer.rotateRight(acc, acc & 0x1f) ^ acc;
        }
        // Parsed as mix ^ (rotateLeft(tail, 10) + key).
        return mix ^ Integer.rotateLeft(tail, 10) + key;
    }

    /**
     * Renames each key as prefix + key + hex suffix, with state carried across entries. One branch
     * adds the key's hash to state, so later suffixes depend on earlier keys. Colliding new keys
     * keep the later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 297184287;
        int key = reverseBytes ^ 0x11b6ac1f;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null)
            return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String baseKey = String.valueOf(e.getKey());
            int hash = baseKey.hashCode();
            int spread = (key ^ key - key) + this.seed * state;
            // The acc terms cancel, so low is lowestOneBit(hash). That is a single set bit, or 0
            // when hash is 0, as for the empty string.
            int low = acc ^ (Integer.lowestOneBit(hash) ^ acc);
            // low is a power of two or 0, so the product is 0 when low is 0, when state is 0, or
            // when the shifted state wraps to 0.
            if (state * low == 0) {
                // Parsed as spread -= spread - state, so spread becomes state.
                spread -= spread - state;
            } else {
                state -= (state & 0xbf ^ state) - low * low;
            }
            int mix = spread & 0x29 ^ (spread | spread);
            acc = mix * state - (state - mix);
            // Signed test: any rotation that comes out negative or small, at most 20, takes the
            // first branch.
            if (Integer.rotateLeft(state, mix & 0x1f) <= 20) {
                key = mix ^ (state ^ mix);
                // The key's hash carries into the next entry through state.
                state += hash;
            } else {
                key = mix ^ Integer.highestOneBit(mix) ^ (acc ^ state);
            }
            // Suffix is the hex of (rotateLeft(acc, 27) - key) ^ state.
            out.put(p + baseKey + Integer.toHexString(Integer.rotateLeft(acc, 27) - key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds one int with seed through a bit count and one signed-shift comparison. value also
     * enters the final expression directly and through products.
     */
    public int foldInt(int value) {
        int state = this.seed ^ value;
        int bitCount = Integer.bitCount(state);
        int acc = 297184817;
        int key = bitCount ^ 0x11b6ae31;
        // state >>> 17 brings the top 15 bits of state down into the low bits.
        int spread = key + (((state | key) ^ state & 0x2a3) + (state >>> 17));
        int mix;
        // The arithmetic shift keeps the sign, so any negative state passes this test whatever the
        // shift distance.
        if (state >> (spread & 0x1f) <= 21) {
            int seedNow = this.seed;
            mix = spread ^ state * seedNow + (state - seedNow);
            acc = 297184817 + (Integer.rotateLeft(297184817, mix & 0x1f) + this.seed * state);
        } else {
            mix = spread + (state - value);
        }
        int tail = state + (state ^ value ^ acc * state);
        // Parsed as rotateLeft((value * tail) ^ (acc - (reverseBytes(acc) ^ tail ^ (mix + tail))),
        // 22) + mix, then XORed with tail.
        return Integer.rotateLeft(value * tail ^ acc - (Integer.reverseBytes(acc) ^ tail ^ mix + tail), 22) + mix ^ tail;
    }

    /**
     * Maps up to 32 bytes to output bytes with state starting from salt ^ seed. The input byte
     * enters only in selector case 1, and otherwise the output comes from the state carried across
     * positions.
     */
    public byte[] transformBytes(byte[] inp, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 297184954;
        int key = reverseBytes ^ 0x11b6aeba;
        int n = (inp == null) ? 0 : Math.min(inp.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = inp[i];
            int mix = state ^ Integer.rotateRight(state, acc & 0x1f);
            // The selector uses reversed seed and key. key changes only in case 2, so otherwise
            // the same case repeats for the next byte.
            int sel = (Integer.reverse(seed) ^ key) & 3;
            int remaining = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= (key + acc) * 167;
                    } else {
                        key -= acc + acc;
                    }
                } else {
                    mix += (seed + mix) * 551 + (b + mix) * 925;
                }
            } else {
                mix ^= seed + mix;
            }
            // Two passes. Each sets or XORs mix depending on whether acc + acc, which can wrap,
            // exceeds key.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (acc + acc > key) {
                    mix = key << (acc & 0x1f);
                } else {
                    mix ^= Integer.bitCount(acc);
                }
                remaining = next;
            }
            int spread = acc - (key - mix ^ Integer.rotateRight(key, acc & 0x1f));
            state = mix ^ (mix + spread) * 543;
            acc = spread + (spread >> (key & 0x1f));
            // Low 8 bits of (rotateLeft(acc, 6) - key) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) - key ^ state);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long. A null or empty array returns a
     * value built from seed alone.
     */
    public long foldLongsForward(long[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 297184836;
        int key = reverse ^ 0x11b6ae44;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int mix = state ^ ((key | key) ^ key & 0x391);
            // (int) (v ^ v >>> 32) folds the long's two halves into one int before it is added
            // into state.
            state = mix + ((mix + mix) * 583 + ((int) (v ^ v >>> 32) ^ mix));
            for (int round = 0; round < 3; round++) {
                key -= (this.seed | key) ^ key & 0x24f;
            }
            // acc is overwritten for each element, so at the end it reflects only the last state.
            acc = Integer.reverseBytes(state) ^ state;
        }
        // High half (rotateLeft(acc, 1) + key) ^ state, low half acc masked against sign
        // extension.
        return (long) (Integer.rotateLeft(acc, 1) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates up to 64 packed longs from a state that starts at seed ^ count, with the loop
     * index mixed in at every step.
     */
    public List<Long> generateLongSequence(int count) {
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 297185044;
        int key = reverseBytes ^ 0x11b6af14;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int mix = acc - (key ^ i);
            // Compares a lowest-bit term with the index i. The else branch rotates state into key
            // by i & 0x1f.
            if ((Integer.lowestOneBit(mix) ^ key) >= i) {
                mix = ((mix | state) ^ state & 0x14f) - (Integer.reverseBytes(i) ^ state);
                state ^= state >> (i & 0x1f);
            } else {
                key = Integer.rotateRight(state, i & 0x1f);
            }
            int[] parts = new int[2];
            acc = mix - (((seed | state) ^ state & 0x2cc) + (Integer.reverse(mix) ^ mix));
            key ^= (key + i) * 945;
            parts[0] = Integer.rotateRight(key, state & 0x1f);
            parts[1] = key * acc;
            // The parts were taken from key before this loop, so key ends as ((key + parts[0]) *
            // 805 + parts[1]) * 805, with wrapping.
            for (int p = 0; p < 2; p++) {
                key = (key + parts[p]) * 805;
            }
            // High half (rotateLeft(acc, 30) + key) ^ state, low half acc masked against sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) + key ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same contract as generateLongSequence: the length is count clamped to 0..64, and the state
     * starts from the bit count of seed ^ count.
     */
    public List<Long> generateLongSeries(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 297184535;
        int key = bitCount ^ 0x11b6ad17;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            if (Integer.rotateLeft(key, state & 0x1f) != acc) {
                int spread = key + ((key | i) ^ key & 0x61);
                key = spread + (seed ^ spread);
            } else {
                acc -= (acc | state) ^ acc & 0xe;
            }
            // acc ^ (acc & 0x127) only clears bits below bit 31, so the test is true exactly when
            // acc is negative.
            if (((acc | acc) ^ acc & 0x127) < 0) {
                state -= key * acc;
            } else {
                acc ^= (acc | key) ^ acc & 0x30;
            }
            int mix = acc - ((acc | state) ^ acc & 0x67 ^ state * state);
            key -= state + key;
            state = Integer.reverseBytes(mix) ^ key;
            int tail = mix - key * state;
            // The tail terms cancel, so acc becomes Integer.reverse(tail).
            acc = tail ^ (Integer.reverse(tail) ^ tail);
            // High half (rotateLeft(acc, 3) + key) ^ state, low half acc masked against sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) + key ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1. state
     * is replaced by acc + v at every step, so each element feeds the next one's mix.
     */
    public int locateIndex(int[] arr, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 297184923;
        int key = bitCount ^ 0x11b6ae9b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int resultIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rotated = state ^ Integer.rotateRight(state, seed & 0x1f);
            // rotated ^ (rotated & 0x246) clears those bits, and subtracting that from rotated
            // leaves mix equal to rotated & 0x246.
            int mix = rotated - ((rotated | rotated) ^ rotated & 0x246);
            if (mix * mix > acc) {
                acc = (acc ^ (key >>> (key & 0x1f)) + (acc + key) * 363) + (((mix | key) ^ mix & 0x255) + (mix + key) * 307);
            } else {
                mix += acc * key + Integer.rotateLeft(mix, acc & 0x1f);
            }
            // remaining starts at 1, so the body runs once per element.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix += acc << (v & 0x1f);
                key -= key + mix;
                remaining = next;
            }
            acc = (mix + v) * 541;
            key ^= key + key + ((mix | key) ^ key & 0x1e1);
            state = acc + v;
            // Parsed as ((rotateLeft(acc, 28) - key) ^ state) == target. Later matches replace
            // earlier ones.
            if ((Integer.rotateLeft(acc, 28) - key ^ state) == target) {
                resultIndex = i;
            }
        }
        return resultIndex;
    }

    /**
     * Fills sixteen buckets from the first 64 characters, visited from last to first. Each
     * character adds 1 to 4 to one bucket, and null gives all zeros.
     */
    public int[] reverseCharBuckets(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 297185073;
        int key = reverse ^ 0x11b6af31;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            // Reads characters n-1 down to 0, so the order of the first 64 characters matters.
            char ch = str.charAt(n - 1 - i);
            if (key - state == state) {
                key ^= Integer.rotateLeft(key, ch & 0x1f);
            } else {
                state ^= state * acc;
            }
            acc += Integer.reverseBytes(this.seed) ^ state;
            state = (state ^ acc - state) - ((acc + acc) * 523 ^ (acc + key) * 111);
            // Clearing the sign bit makes % 16 give 0..15. The increment (key & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(acc, 31) + key ^ state) & 0x7fffffff) % 16] += (key & 3) + 1;
        }
        return buckets;
    }
}
