package app.hash78;

import app.hash88.IntHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and byte mixing routines keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters or list entries).
 */
public final class Mixer {
    public final long baseKey;

    /**
     * Splits the first 64 characters into chunks, reading from last to first. Each part holds its
     * characters in reverse order, so joining the parts gives the reversed truncated input: "abc"
     * joins back to "cba". Null or empty input gives an empty array.
     */
    public String[] splitToArray(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 815811501;
        int state = bitCount ^ 0x30a04bad;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Walks the string backwards, cutting a chunk whenever the state parity is even
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            // + binds tighter than ^, so this is state ^ (mix + state). Adding parentheses by
            // reading order would change every chunk boundary.
            int t = state ^ mix + state;
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(this.seed) ^ mix) != acc) {
                    mix += mix + t;
                } else {
                    t = acc - k;
                }
            }
            acc -= (mix | mix) ^ mix & 0x231;
            mix ^= Integer.lowestOneBit(t);
            state = (mix ^ acc) + (Integer.lowestOneBit(mix) ^ mix);
            cur.append(c);
            // A cut happens right after a character is appended, so no part is ever empty. A
            // trailing partial chunk is added after the loop.
            if (((Integer.rotateLeft(acc, 22) ^ mix ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Every method reads this field each time it is used, not once per call. Assigning a new value
     * changes all later results. Two instances with the same seed give the same output for the
     * same input.
     */
    public int seed = 284593;

    public int mixSeed(int v) {
        int mix = seed ^ v;
        Integer.reverse(mix);
        // Operator precedence fixes this expression. + and * bind before &, & before ^, and ^
        // before |, so regrouping changes the result.
        int state = mix - v ^ ((mix | mix) ^ mix & 0x3d0) ^ 815810694 + (12747042 + seed) * 185;
        if ((Integer.highestOneBit(v) ^ mix) < 26) {
            int t = mix - (state - mix);
            mix = t - (seed + t);
        } else {
            state -= state - seed;
        }
        for (int round = 0; round < 2; round++) {
            // The & 0x1f mask matches Java's own use of the low five bits of an int shift count.
            // >>> and >> still differ for negative values and are not interchangeable here.
            if (mix >>> (seed & 0x1f) >= state) {
                mix -= Integer.rotateRight(state, v & 0x1f);
            } else {
                state ^= (mix + mix) * 225;
            }
        }
        int t = mix - seed ^ mix * state;
        return mix ^ Integer.rotateLeft(state, 2) - t;
    }

    public Mixer() {
        baseKey = 815810571L;
    }

    /**
     * Reads front to back, so joining the chunks gives exactly the first 64 characters. A cut is
     * made where bit 2 of the mixed value is clear. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 815811373;
        int state = bitCount ^ 0x30a04b2d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int t = acc ^ (acc ^ mix);
            for (int k = 0; k < 2; k++) {
                if ((t ^ seed) > 12) {
                    mix = seed * state - (mix + c) * 841;
                } else {
                    mix -= Integer.rotateRight(mix, mix & 0x1f) ^ (mix + mix) * 213;
                }
            }
            int u = t ^ this.seed;
            mix ^= Integer.rotateRight(state, state & 0x1f) ^ Integer.rotateRight(u, this.seed & 0x1f);
            acc = u - (u - c + (state + state));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 5) ^ mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list. The raw n is also
     * mixed into the start state. So n = 64 and n = 100 both yield 64 longs but from different
     * states, and a shorter list need not be a prefix of a longer one.
     */
    public List<Long> generateLongList(int n) {
        int mix = seed ^ n;
        Integer.reverse(mix);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        int acc = 815810709;
        for (int idx = 0; idx < limit; idx++) {
            // rev counts down from limit - 1 to 0, so every element depends on the list length.
            int rev = limit - 1 - idx;
            int t = mix + acc;
            mix ^= mix - t ^ (t + mix) * 485;
            for (int k = 0; k < 3; k++) {
                if (mix << (k & 0x1f) >= t) {
                    acc -= acc + t;
                } else {
                    acc = (acc + mix) * 647 ^ t + k;
                }
            }
            acc += (acc << (seed & 0x1f)) + rev * acc;
            // Packs two ints into one long. The left value fills the high 32 bits. The mask keeps
            // acc in the low 32 bits only, because a negative acc widened to long would otherwise
            // set every high bit. With acc = -1 the low part is 0x00000000FFFFFFFF, not all ones.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) + t ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 entries under derived keys. Null entries count under the empty base "".
     * The map keeps first-insertion order, and a null array gives an empty map.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 815810641;
        int state = reverseBytes ^ 0x30a04851;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            int hc;
            if (s == null) {
                hc = 0;
            } else {
                hc = s.hashCode();
            }
            int t = state ^ Integer.rotateLeft(mix, acc & 0x1f) - (Integer.reverseBytes(this.seed) ^ mix);
            int u = mix - (t + acc + (t + t) * 737);
            acc = Integer.lowestOneBit(acc) ^ t;
            state = t + ((Integer.highestOneBit(hc) ^ acc) + this.seed * t);
            mix = u ^ (Integer.highestOneBit(hc) ^ acc);
            for (int k = 0; k < 4; k++) {
                if (acc * k <= mix) {
                    mix -= (mix + acc) * 605 - (mix ^ mix);
                } else {
                    acc += mix - mix;
                }
            }
            String item = arr[idx];
            // The key is the trimmed text plus a hex suffix from "0" to "1f". Keys can therefore
            // merge: " a " and "a" share a count when their suffixes match, and "a" with suffix
            // "1f" gives the same key as "a1" with suffix "f". The suffix follows the running
            // state, so one string repeated at two positions can land under two keys.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ mix ^ state) & 0x1f);
            Integer prev = m.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Returns one byte per input byte, up to 32; later bytes are dropped and null gives an empty
     * array. Each output byte depends on all earlier input bytes through the carried state, and
     * the cast keeps only the low 8 bits.
     */
    public byte[] scrambleBytes(byte[] b, int key) {
        int mix = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 815810894;
        int state = reverseBytes ^ 0x30a0494e;
        int n;
        if (b == null) {
            n = 0;
        } else {
            n = Math.min(b.length, 32);
        }
        byte[] r = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte x = b[idx];
            Integer.highestOneBit(acc);
            Integer.rotateLeft(acc, state & 0x1f);
            int shift = mix & 0x1f;
            state = (mix >>> shift) + (Integer.highestOneBit(this.seed) ^ mix);
            // The byte is sign-extended before the reverse, so inputs 0x80..0xFF enter as negative
            // ints. For 0x80 that is 0xFFFFFF80, which reverses to 0x01FFFFFF.
            acc ^= Integer.reverse(x) ^ mix;
            int sel = acc * state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = Integer.bitCount(state) ^ acc ^ ((acc | state) ^ acc & 0x18) ^ acc;
                        } else {
                            Integer.rotateLeft(acc, shift);
                        }
                    } else {
                        acc -= mix ^ seed ^ state + seed;
                    }
                } else {
                    state += mix & 0x2f3 ^ (mix | acc);
                }
            }
            mix = state ^ acc;
            r[idx] = (byte) (Integer.rotateLeft(acc, 26) + state ^ mix);
        }
        return r;
    }

    /**
     * Returns an empty map for null input. A null prefix is treated as "". Each output key is
     * prefix, original key and a hex suffix, in input iteration order.
     */
    public Map<String, String> transformKeys(Map<String, String> in, String prefix) {
        int mix = this.seed;
        int state = 0x30a048aa ^ Integer.reverseBytes(mix);
        Map<String, String> m = new LinkedHashMap<>();
        if (in == null) {
            return m;
        }
        if (prefix == null) {
            prefix = "";
        }
        // The state carries from one entry to the next. The suffixes therefore depend on the input
        // map's iteration order, not only on its contents.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and the key
            // "null" start from the same base.
            String k = String.valueOf(e.getKey());
            int t = Integer.bitCount(k.hashCode()) ^ state;
            int u = state + t * t;
            int w = mix ^ mix + mix;
            int sel = (t + w) * 911 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        w -= w * u;
                    } else {
                        t -= (seed | t) ^ t & 0xa3 ^ t >> (seed & 0x1f);
                    }
                } else {
                    u ^= w * u - (Integer.highestOneBit(w) ^ u);
                }
            } else {
                t += u >> (u & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                // (w - w) is always 0, so seed is mixed in only while t is positive.
                if (w - w < t) {
                    w ^= this.seed;
                } else {
                    u ^= t << (t & 0x1f);
                }
            }
            mix = (w + u) * 681 + t * u;
            state = u - ((t << (this.seed & 0x1f)) - ((t | u) ^ t & 0x3e0));
            // A built key equal to an earlier one overwrites that entry, so the result can be
            // smaller than the input. toHexString writes the suffix unsigned, 1 to 8 digits, with
            // no minus sign. A null value is stored as "null".
            m.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 1) ^ mix ^ state), String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Same length rule as generateLongList: 0 to 64 longs, with the raw n also mixed into the
     * start state.
     */
    public List<Long> expandLongs(int n) {
        int mix = seed ^ n;
        int state = 0x30a04932 ^ Integer.reverseBytes(mix);
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < c; idx++) {
            // k counts down from c - 1 to 0, so each element depends on the list length.
            int k = c - 1 - idx;
            int t = mix * state;
            int u = t - ((state | state) ^ state & 0x221) ^ mix ^ t;
            int sel = Integer.rotateRight(u, mix & 0x1f) & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state = (seed + u) * 65;
                        } else {
                            state += (Integer.lowestOneBit(u) ^ state) - (u + k);
                        }
                    } else {
                        u += Integer.lowestOneBit(seed) ^ mix;
                    }
                } else {
                    mix ^= (Integer.lowestOneBit(state) ^ state) - t;
                }
            } else {
                mix = Integer.rotateRight(u, state & 0x1f);
            }
            // The body runs twice, with next equal to 1 and then 0, so the mix * next term counts
            // only on the first pass.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = state - Integer.rotateLeft(mix, k & 0x1f) ^ mix * next;
                rounds = next;
            }
            state += (seed | u) ^ u & 0x247;
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 25) ^ mix ^ state) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    /**
     * One output byte per input byte, up to 32. The key is XORed into seed to form the start
     * state, so each key gives a different stream.
     */
    public byte[] mixBytes(byte[] b, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 815810855;
        int state = bitCount ^ 0x30a04927;
        int z;
        if (b == null) {
            z = 0;
        } else {
            z = Math.min(b.length, 32);
        }
        byte[] r = new byte[z];
        for (int idx = 0; idx < z; idx++) {
            byte x = b[idx];
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(mix) ^ mix) <= 30) {
                    acc >>= x & 0x1f;
                } else {
                    acc -= Integer.rotateRight(state, k & 0x1f);
                }
            }
            int rounds = 4;
            int t = state ^ ((seed | mix) ^ mix & 0x150);
            do {
                // Int addition wraps, so this is not simply t < 0. A positive t that overflows
                // also takes this branch, and a negative t that underflows does not.
                if (acc + t < acc) {
                    int shift = mix & 0x1f;
                    mix += Integer.rotateRight(acc, shift) + (mix >>> shift);
                } else {
                    acc -= acc * t;
                }
            } while (--rounds > 0);
            acc += mix - mix;
            mix ^= (acc + acc) * 513 + (acc + mix) * 947;
            state = t + seed * acc;
            r[idx] = (byte) (Integer.rotateLeft(acc, 19) + state ^ mix);
        }
        return r;
    }

    /**
     * One output byte per input byte, up to 32. The input byte enters only through w, and the
     * carried acc, mix and state tie each output to earlier bytes.
     */
    public byte[] transformBytes(byte[] b, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 815811311;
        int state = bitCount ^ 0x30a04aef;
        int k;
        if (b == null) {
            k = 0;
        } else {
            k = Math.min(b.length, 32);
        }
        byte[] r = new byte[k];
        for (int idx = 0; idx < k; idx++) {
            byte x = b[idx];
            int t = mix + (seed + state + ((state | mix) ^ state & 0x21c));
            acc -= Integer.bitCount(state) ^ t ^ (t ^ acc);
            mix = (Integer.highestOneBit(acc) ^ state) - (t + t);
            int u = state + ((state ^ mix) + Integer.rotateRight(mix, state & 0x1f));
            int w = u ^ x * u;
            for (int round = 0; round < 3; round++) {
                w -= Integer.reverseBytes(acc) ^ mix ^ ((seed | acc) ^ acc & 0x1c2);
            }
            if ((acc + mix) * 691 != 1) {
                state = w ^ (Integer.rotateLeft(mix, w & 0x1f) ^ mix >>> (seed & 0x1f));
            } else {
                state = w - (acc >> 1);
            }
            r[idx] = (byte) (Integer.rotateLeft(acc, 19) + state ^ mix);
        }
        return r;
    }

    /**
     * Counts the first 32 entries under trimmed-text keys with a state-based hex suffix, in
     * first-insertion order. A null array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 815810979;
        int state = reverse ^ 0x30a049a3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m2 = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int[] steps = new int[2];
            int t = acc + (mix >> (h & 0x1f) ^ (mix + h) * 445) ^ mix * h;
            state = (state - seed ^ acc * seed) + mix * t;
            acc = t >> (state & 0x1f) ^ (h ^ t);
            steps[0] = acc - seed;
            steps[1] = state * state;
            for (int k = 0; k < 2; k++) {
                acc ^= steps[k] ^ state;
            }
            String item = arr[idx];
            // Same key rule as countStringHashes: trimmed text plus a one- or two-digit hex
            // suffix, so different inputs can share a key and one input can split across keys.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 22) + state ^ mix) & 0x1f);
            Integer prev = m2.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m2.put(key, count);
        }
        return m2;
    }

    public int mixOne(int n) {
        int mix = this.seed ^ n;
        int state = Integer.bitCount(mix) ^ 0x30a0482a;
        int shift = mix & 0x1f;
        int t = Integer.rotateRight(state, shift) - (mix - 815810602);
        int u = mix + ((t >> (state & 0x1f)) + Integer.rotateRight(t, shift));
        int w = t ^ state ^ t;
        int r = w - (u - state ^ w << (seed & 0x1f));
        int sel = ((u | seed) ^ u & 0x209) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    state -= (seed + r) * 841;
                } else {
                    u -= (u | seed) ^ u & 0x21 ^ seed + u;
                }
            } else {
                u ^= n;
            }
        } else {
            state += state + r;
        }
        return Integer.rotateLeft(r, 5) - state ^ u;
    }

    /**
     * Output has exactly min(length, 64) characters, built from the input read last to first. Null
     * input gives "".
     */
    public String scrambleText(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 815811359;
        int state = bitCount ^ 0x30a04b1f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            for (int k = 0; k < 2; k++) {
                acc ^= (Integer.highestOneBit(acc) ^ acc) - (mix - mix);
            }
            int t = mix - (state << (state & 0x1f));
            state -= Integer.rotateRight(state, acc & 0x1f) + (state - acc);
            int u = (state >>> (this.seed & 0x1f)) + (acc ^ state);
            mix = t + (((u | t) ^ u & 0x23a) + Integer.rotateLeft(t, c & 0x1f));
            acc = (u + c) * 107;
            // Printable characters in the range 32..95
            out.append((char) (((Integer.rotateLeft(acc, 9) ^ mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads up to 32 values over at most five buckets. Only buckets that receive a value appear,
     * and TreeMap returns them in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] v) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 815811255;
        int state = reverse ^ 0x30a04ab7;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int x = v[idx];
            int t = acc - (mix << (x & 0x1f));
            int round = 3;
            do {
                state ^= state >> (mix & 0x1f);
                t ^= (state >>> (t & 0x1f)) - Integer.rotateRight(state, round & 0x1f);
            } while (--round > 0);
            state += Integer.rotateLeft(t, t & 0x1f);
            mix -= ((mix | seed) ^ mix & 0x140) - (state >>> (seed & 0x1f));
            acc = t ^ mix + t;
            // Masking with 0x7fffffff before % keeps the key in 0..4. Java's % keeps the sign of
            // the dividend, so -7 % 5 would be -2.
            int key = ((Integer.rotateLeft(acc, 1) - state ^ mix) & 0x7fffffff) % 5;
            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(key, lst);
            }
            // Stores the value XORed with the updated state, not the value itself.
            lst.add(Integer.valueOf(x ^ state));
        }
        return out;
    }

    /**
     * Only the first 64 characters count. So null and "" hash the same for a given key, as do
     * strings sharing their first 64 characters.
     */
    public int mixString(String s, int key) {
        int mix = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 815810972;
        int state = reverseBytes ^ 0x30a0499c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int x = state - acc;
            int y = acc - (((acc | state) ^ acc & 0x312) - Integer.rotateLeft(x, this.seed & 0x1f));
            // (y ^ y) is always 0, so this branch runs exactly when state is zero or positive.
            if ((y ^ y) <= state) {
                mix = x - (state + state ^ (x + x) * 717) - (c + y);
            } else {
                mix = x + (Integer.bitCount(this.seed) ^ x);
            }
            int rounds = 4;
            do {
                mix = (Integer.highestOneBit(mix) ^ mix) > y ? state - this.seed
                        : ((y | state) ^ y & 0x1cc) - ((mix | y) ^ mix & 0x271) ^ mix;
            } while (--rounds > 0);
            acc = ((state | seed) ^ state & 0x350) - Integer.rotateLeft(y, seed & 0x1f) + y;
            state = state + (acc + state) - ((this.seed | acc) ^ acc & 0x106);
        }
        return Integer.rotateLeft(acc, 9) - state ^ mix;
    }

    /**
     * Reads the first 32 elements from last to first. Each long folds to its high word XOR its low
     * word, as in Long.hashCode. Null or empty input returns a value that depends only on seed.
     */
    public long foldLongArray(long[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 815810779;
        int state = reverseBytes ^ 0x30a048db;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long lv = a[n - 1 - idx];
            int folded = (int) (lv ^ lv >>> 32);
            for (int k = 0; k < 3; k++) {
                acc -= acc ^ acc;
            }
            acc += Integer.rotateLeft(state, mix & 0x1f) - state * mix;
            int t = mix + (mix + state);
            mix = t + (((folded | t) ^ t & 0x22f) - (t + t) * 151);
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Up to 32 values go into buckets 0..14. The LinkedHashMap keeps buckets in the order each key
     * is first hit.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] v) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 815810976;
        int state = reverseBytes ^ 0x30a049a0;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int x = v[idx];
            int round = 3;
            do {
                mix ^= (state | mix) ^ state & 0x21d;
                state ^= (acc + round) * 361;
            } while (--round > 0);
            int[] steps = new int[2];
            int first = steps[0] = acc + state;
            steps[1] = mix + mix;
            for (int k = 0; k < 2; k++) {
                mix ^= acc * state - (steps[k] + state) * 735;
            }
            int t = mix - ((acc ^ x) - first);
            mix = t + (t - seed);
            acc -= Integer.rotateRight(acc, seed & 0x1f);
            state -= (mix | acc) ^ mix & 0x399;
            // The mask keeps the modulus non-negative, so keys stay in 0..14.
            int key = ((Integer.rotateLeft(acc, 16) - state ^ mix) & 0x7fffffff) % 15;
            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(key, lst);
            }
            lst.add(Integer.valueOf(x ^ state));
        }
        return out;
    }

    /**
     * Returns one int per input element, up to 32. Null gives an empty array.
     */
    public int[] rotateInts(int[] v) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 815810835;
        int state = bitCount ^ 0x30a04913;
        int n;
        if (v == null) {
            n = 0;
        } else {
            n = Math.min(v.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = v[idx];
            int y = acc + (Integer.rotateLeft(state, this.seed & 0x1f) + (state + mix))
                    - ((state ^ state) + (Integer.reverse(mix) ^ mix));
            state = y ^ seed;
            mix ^= Integer.rotateRight(y, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                y = state ^ Integer.bitCount(this.seed);
            }
            acc = y - (y >>> (this.seed & 0x1f));
            out[idx] = Integer.rotateLeft(acc, 27) - state ^ mix;
        }
        return out;
    }

    /**
     * Returns 0 to 64 longs. The raw n is XORed into the start state, and k counts down to 0.
     */
    public List<Long> generateLongs(int n) {
        int mix = this.seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int z = 815811019;
        int t = bitCount ^ 0x30a049cb;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int k = limit - 1 - idx;
            if (z - k <= 5) {
                z = z ^ Integer.rotateRight(t, k & 0x1f) ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            } else {
                mix -= t >>> (mix & 0x1f) ^ (this.seed ^ mix);
            }
            int low = Integer.lowestOneBit(z) ^ mix;
            t -= low - (t >> (seed & 0x1f));
            int u = mix ^ (z + z) * 455 - (mix + mix);
            z ^= (u + t) * 197;
            mix = u + (u - seed ^ (Integer.reverse(t) ^ z));
            out.add(Long.valueOf((long) (Integer.rotateLeft(z, 19) - t ^ mix) << 32 ^ z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Null input gives an empty map and a null prefix becomes "". Null keys and values become
     * "null", and colliding built keys overwrite earlier ones.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int mix = this.seed;
        int state = Integer.reverse(mix) ^ 0x30a04bea;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = state ^ 0x30a04948;
            if (-1157434908 != t) {
                mix = 1764313652;
            } else {
                t ^= (this.seed | t) ^ t & 0x70;
            }
            int u = mix ^ mix * 815811562;
            int w = h + u - ((u | 0x30a04bea) ^ 0x2c8);
            for (int round = 0; round < 3; round++) {
                w ^= Integer.highestOneBit(t) ^ 0x30a04bea;
            }
            state = t - (Integer.rotateLeft(t, 10) + (t - this.seed));
            mix = w - ((815811562 + w) * 973 - Integer.rotateLeft(815811562, 10));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(815811562, 2) + state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Up to 32 values go into buckets 0..3, returned in ascending key order. Each stored value is
     * the input XORed with the running m.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] v) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int base = 815811386;
        int m = reverseBytes ^ 0x30a04b3a;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int x = v[idx];
            int r = mix + (base * mix + ((m | x) ^ m & 5));
            base -= (r >> (x & 0x1f)) - r * base;
            for (int k = 0; k < 3; k++) {
                r -= Integer.bitCount(base) ^ m;
            }
            int y = r - ((m + base) * 421 ^ m + x);
            int r2;
            // (m ^ m) is always 0, so this branch runs exactly when y is zero or negative.
            if ((m ^ m) >= y) {
                base ^= (this.seed | y) ^ y & 0xa4;
                r2 = base + y ^ (Integer.reverse(x) ^ m);
            } else {
                r2 = y + y;
            }
            m ^= r2;
            mix = y + (Integer.reverseBytes(y) ^ y);
            // The mask keeps the modulus non-negative, so keys stay in 0..3.
            int key = ((Integer.rotateLeft(base, 29) - m ^ mix) & 0x7fffffff) % 4;
            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(key, lst);
            }
            lst.add(Integer.valueOf(x ^ m));
        }
        return out;
    }

    /**
     * Each slot holds the running sum of all terms so far, and the long sum wraps silently on
     * overflow. out[i] - out[i - 1] gives term i, with the same wraparound.
     */
    public long[] hashToLongs(int[] input) {
        int m = this.seed;
        int t = Integer.reverseBytes(m) ^ 0x30a04b88;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = input[idx];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(next) ^ 0x30a04b88) != t) {
                    t ^= 815811464 + m ^ Integer.rotateRight(m, x & 0x1f);
                } else {
                    m ^= (0x30a04b88 ^ t) + (m - t);
                }
                rounds = next;
            }
            for (int k = 0; k < 3; k++) {
                m = (m + t) * 501;
            }
            t -= m >> (x & 0x1f);
            int y = m + ((t ^ m) - (m + m) * 407);
            m = y * t ^ y * 815811464;
            total += (long) (Integer.rotateLeft(815811464, 13) ^ m ^ t) << 32 ^ 815811464 & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs. A negative n gives an empty list.
     */
    public List<Long> generateSeq(int n) {
        int s = seed ^ n;
        int t = Integer.reverse(s) ^ 0x30a04aa4;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int x = s - ((s | t) ^ s & 0xa0 ^ t + s);
            t ^= seed + 815811236;
            int y = x - (x + t ^ 815811236 * idx);
            int round = 0;
            while (round < 4) {
                round++;
                y = 815811104;
            }
            s = y + (t + t + y * t);
            out.add(Long.valueOf((long) (Integer.rotateLeft(815811236, 2) - t ^ s) << 32 ^ 815811236 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives two positive operands from a, b and seed and combines their gcd with the mixed
     * state.
     */
    public long pairHash(int a, int b) {
        int reverse = Integer.reverse(a ^ b ^ seed);
        int acc = 815810628;
        int state = reverse ^ 0x30a04844;
        int t = 815810628 + a;
        int u = state - (t + a ^ Integer.rotateLeft(815810628, state & 0x1f));
        for (int k = 0; k < 2; k++) {
            t ^= (u + t) * 109 >= k ? 0x30a04844 ^ a : u - 815810628;
        }
        for (int round = 0; round < 1; round++) {
            u += acc * acc + Integer.rotateLeft(u, acc & 0x1f);
            acc -= t >> (seed & 0x1f);
        }
        int w = ((u | acc) ^ u & 0x147) - u * seed;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With the
        // added 0..255 and 1, both operands lie between 1 and 2147483904, so the loop below starts
        // from non-zero values and always ends.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // With x = 12 and y = 8 the pairs go (8, 4), then (4, 0), so prev is the gcd 4.
                // The int on the right is sign-extended when XORed with the long, so a negative
                // value also flips the upper 32 bits.
                return prev ^ (Integer.rotateLeft(acc, 26) ^ t ^ w);
            }
            y = prev % x;
        }
    }

    public int mixRotate(int n) {
        int[] rot = new int[3];
        int s = seed ^ n;
        int t = Integer.reverse(s) ^ 0x30a04b97;
        rot[0] = Integer.rotateLeft(t, n & 0x1f);
        rot[1] = Integer.rotateRight(815811479, t & 0x1f);
        rot[2] = (t + t) * 543;
        for (int k = 0; k < 3; k++) {
            t ^= (Integer.reverse(t) ^ 0x30a04b97) + (rot[k] ^ t);
        }
        Integer.lowestOneBit(815811479 + (Integer.highestOneBit(t) ^ s));
        return Integer.rotateLeft(n * t, 27) ^ s ^ t;
    }

    /**
     * Five counters. Each of the first 64 characters adds 1 to 4 to one counter, so the total lies
     * between n and 4n: 10 characters give a total from 10 to 40. The total never exceeds 256.
     */
    public int[] countBuckets(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int a = 815810682;
        int b = reverseBytes ^ 0x30a0487a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[5];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int x = a ^ b - a;
            int y = x - (b + x);
            int z = y ^ (Integer.lowestOneBit(y) ^ b);
            b += z + (z - b - (z << (mix & 0x1f))) + mix;
            mix ^= this.seed ^ mix ^ b << (c & 0x1f);
            a = mix - mix;
            // The mask keeps the index in 0..4, matching the five counters.
            cnt[((Integer.rotateLeft(a, 22) + b ^ mix) & 0x7fffffff) % 5] += (b & 3) + 1;
        }
        return cnt;
    }

    /**
     * Returns the position among the first 32 values whose mixed value equals target, or -1 for no
     * match or a null or empty array. Values are compared after mixing, so a value equal to target
     * is not necessarily found.
     */
    public int findIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 815811477;
        int state = bitCount ^ 0x30a04b95;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int[] steps = new int[2];
            int value = values[idx];
            int t = acc ^ acc ^ (Integer.lowestOneBit(state) ^ acc);
            steps[0] = state ^ value;
            steps[1] = Integer.rotateLeft(t, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                t = (t >>> (steps[k] & 0x1f)) - (t ^ Integer.highestOneBit(mix));
            }
            int sel = (Integer.bitCount(state) ^ mix) & 3;
            if (sel != 0) {
                int u;
                int w;
                if (sel != 1) {
                    if (sel != 2) {
                        t -= state + t - (seed ^ state);
                    } else {
                        u = Integer.lowestOneBit(t) ^ state;
                        w = seed * mix;
                        t += u ^ w;
                    }
                } else {
                    u = t * value;
                    w = Integer.rotateRight(mix, mix & 0x1f);
                    t += u ^ w;
                }
            } else {
                mix += Integer.rotateRight(state, t & 0x1f) - (t >> (value & 0x1f));
            }
            mix += t + mix;
            int d = t - Integer.rotateLeft(state, value & 0x1f);
            state ^= state - value - (seed ^ d);
            acc = d ^ (state >> (state & 0x1f)) - (state ^ d);
            // The last position whose derived value equals the target wins
            if ((Integer.rotateLeft(acc, 6) ^ mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns the last position among the first 32 values whose derived value equals target, or
     * -1. Target is also XORed into the start state.
     */
    public int locateIndex(int[] values, int target) {
        int mix = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 815810808;
        int state = reverseBytes ^ 0x30a048f8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int round = 0; round < 4; round++) {
                state ^= (Integer.lowestOneBit(seed) ^ state) - (state - acc);
                mix = acc - seed;
            }
            acc ^= Integer.reverseBytes(this.seed) ^ mix;
            int t = (state - ((Integer.bitCount(acc) ^ acc) + (mix - this.seed)) | acc) ^ acc & 0x201;
            state = t ^ t << (mix & 0x1f);
            if ((Integer.rotateLeft(acc, 4) - state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Keyed string hash over at most 64 characters. Null and "" give the same result.
     */
    public int hashString(String s, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 815811153;
        int state = bitCount ^ 0x30a04a51;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            int t = state + (s.charAt(idx) + acc ^ Integer.rotateRight(mix, mix & 0x1f)) + (acc - seed);
            state = t - (t * t + (mix - mix));
            for (int round = 0; round < 3; round++) {
                state += seed ^ state;
                acc -= Integer.rotateLeft(mix, state & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 26) ^ mix ^ state;
    }

    /**
     * Keyed string hash over at most 64 characters. Null and "" give the same result.
     */
    public int digestString(String s, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 815811374;
        int state = bitCount ^ 0x30a04b2e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int shift = state & 0x1f;
            for (int round = 0; round < 3; round++) {
                acc += mix - seed - (seed ^ state);
            }
            int t = mix ^ Integer.rotateRight(mix, shift) + (state & 0x264 ^ (state | state));
            state = Integer.rotateLeft(t, t & 0x1f);
            mix = t + c ^ state - this.seed;
        }
        return Integer.rotateLeft(acc, 29) - state ^ mix;
    }

    /**
     * Keyed string hash over at most 64 characters. Null and "" give the same result.
     */
    public int foldString(String s, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 815810636;
        int state = reverse ^ 0x30a0484c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = acc << (state & 0x1f);
            int u = acc ^ state - seed;
            state ^= u * state ^ (Integer.bitCount(t) ^ state);
            for (int k = 0; k < 4; k++) {
                state -= (u | c) ^ u & 0x3db ^ ((t | t) ^ t & 0x1e8);
                t += ((state | k) ^ state & 0x99) + Integer.rotateLeft(t, k & 0x1f);
            }
            acc = u - u * u;
            mix = (c * acc ^ ((acc >> (state & 0x1f)) - (acc ^ acc) ^ seed)) - (acc >> (acc & 0x1f));
        }
        return Integer.rotateLeft(acc, 2) ^ mix ^ state;
    }

    /**
     * Returns one int per input element, up to 32. Null gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 815811503;
        int state = bitCount ^ 0x30a04baf;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            acc += acc + acc ^ (acc ^ acc);
            int rot = Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int round = 0; round < 1; round++) {
                // This evaluates left to right as -rot != acc. So seed is subtracted unless acc
                // equals -rot.
                rot -= rot - rot - rot != acc ? this.seed : (acc + state) * 945 ^ state << (rot & 0x1f);
            }
            mix = (rot + Integer.rotateRight(rot, rot & 0x1f) >> (acc & 0x1f)) + (state + acc);
            out[idx] = Integer.rotateLeft(acc, 23) + state ^ mix;
        }
        return out;
    }

    /**
     * Returns one int per input element, up to 32. Each output depends on all earlier values
     * through acc, mix and state.
     */
    public int[] scrambleInts(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 815811013;
        int state = reverseBytes ^ 0x30a049c5;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int round = 0; round < 1; round++) {
                if (state * state >= mix) {
                    mix = this.seed ^ state ^ acc - value;
                } else {
                    mix -= state - this.seed ^ Integer.rotateRight(acc, state & 0x1f);
                }
            }
            mix -= mix - acc - state * mix;
            acc = acc + state + (mix + state) * 857;
            state ^= Integer.rotateLeft(acc, state & 0x1f) ^ (state + state) * 381;
            out[idx] = Integer.rotateLeft(acc, 3) + state ^ mix;
        }
        return out;
    }

    /**
     * Like hashToLongs, each slot is the wrapping running sum of the packed terms up to that
     * position.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 815811070;
        int state = reverseBytes ^ 0x30a049fe;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            state = state ^ ((state | state) ^ state & 0x29e) ^ (this.seed + mix) * 823 + (acc ^ mix);
            int t = mix ^ (value + acc) * 315 - (acc + mix);
            int rounds = 3;
            do {
                if ((this.seed + state) * 851 < 19) {
                    state ^= Integer.highestOneBit(state) ^ t ^ state * acc;
                } else {
                    acc ^= ((state | state) ^ state & 0x139) - ((acc | state) ^ acc & 0x37b);
                }
            } while (--rounds > 0);
            acc -= Integer.reverseBytes(state) ^ t;
            mix = t - (acc - t);
            total += (long) (Integer.rotateLeft(acc, 21) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * The computed shift distance is masked to 0..31 before use.
     */
    public int mixValue(int value) {
        int mix = this.seed ^ value;
        int state = Integer.reverse(mix) ^ 0x30a04b14;
        int t = 0x30a04b14 ^ seed * mix;
        int u = mix ^ mix * t;
        return Integer.rotateLeft(t - (Integer.bitCount(value) ^ u), 31)
                - (u >> ((state - ((state << (value & 0x1f)) - (mix + value)) + seed) * 843 & 0x1f)) ^ u;
    }

    /**
     * first and second are XORed into mix together, but first is also used on its own. So the
     * argument order is part of the input.
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 815810975;
        int state = reverse ^ 0x30a0499f;
        int t = state - (((state | 0x30a0499f) ^ state & 0xf0) - mix * first) + ((mix + mix) * 41 ^ 0x80000000);
        int u = mix + 815810975 * seed;
        int w = (t ^ mix - t) - (seed + u) * 667;
        int sel = w * first & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    w ^= (w ^ u) - Integer.rotateLeft(w, 31);
                } else {
                    w = 815810975 << (first & 0x1f);
                }
            } else {
                acc = 0x30a0499f ^ (Integer.lowestOneBit(first) ^ u);
            }
        } else {
            w += 0x30a0499f ^ u;
        }
        return Integer.rotateLeft(acc, 19) + w ^ u;
    }

    /**
     * Reads the first 32 longs from last to first, folding each to its high word XOR its low word.
     * Null or empty input returns a value that depends only on seed.
     */
    public long foldLongs(long[] values) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x30a04bb1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int t = mix + (815811505 - state);
            int u = state ^ state + folded + (815811505 - t);
            int w;
            // Int addition wraps, so this test is not the same as folded < 0. With u =
            // Integer.MAX_VALUE and folded = 1 the sum wraps to Integer.MIN_VALUE, and the branch
            // is taken even though folded is positive.
            if (u + folded < u) {
                u ^= u - folded;
                w = (Integer.bitCount(this.seed) ^ u) - t * t;
            } else {
                w = ((t | 0x30a04bb1) ^ t & 0x31) - (815811505 >>> (this.seed & 0x1f)) ^ t;
            }
            state = u - (w - u);
            mix = (w ^ state) + Integer.rotateRight(w, this.seed & 0x1f);
            int rounds = 4;
            do {
                state = ((state ^ (state ^ mix)) + this.seed) * 59;
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(815811505, 2) + state ^ mix) << 32 ^ 815811505 & 0xffffffffL;
    }

    public int shuffleInt(int value) {
        int mix = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 815811086;
        int state = reverseBytes ^ 0x30a04a0e;
        for (int k = 0; k < 4; k++) {
            acc ^= seed + mix >= state ? state + value : (state | state) ^ state & 0x1b4 ^ ((acc | k) ^ acc & 0xbf);
        }
        int t = mix + (value * state + state * acc);
        int u = acc - (t * t - state * t);
        Integer.lowestOneBit(u);
        for (int round = 0; round < 4; round++) {
            u ^= (seed | state) ^ state & 0xb5;
        }
        int w = state - (t >>> (t & 0x1f));
        int r = w - (Integer.lowestOneBit(w) ^ w);
        return Integer.rotateLeft(u, 5) - r ^ t;
    }

    public int twistInt(int value) {
        int mix = this.seed ^ value;
        Integer.reverse(mix);
        int t = this.seed + mix + (mix ^ value);
        int acc = 815811395;
        int u = t + (Integer.highestOneBit(815811395) ^ mix);
        int state = u + ((mix >>> (seed & 0x1f)) - seed * 815811395);
        int w = 815811395 + state;
        int sel = w * 927 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc = 815811395 - (mix - 815811395);
                    } else {
                        state -= (state << (state & 0x1f)) + (mix ^ state);
                    }
                } else {
                    acc = 815811395 - ((state >> (mix & 0x1f)) + w);
                }
            } else {
                state ^= Integer.reverseBytes(mix) ^ mix;
            }
        } else {
            mix ^= (Integer.reverseBytes(mix) ^ 0x30a04b43) + (mix >>> (mix & 0x1f));
        }
        if (((mix | seed) ^ mix & 0x334) != mix) {
            acc += acc - value ^ (Integer.reverseBytes(value) ^ state);
            state -= this.seed * acc;
        } else {
            mix -= Integer.rotateRight(state, seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 9) ^ mix ^ state;
    }

    /**
     * Passes the value through a new IntHasher3 on every call before mixing it with seed.
     */
    public int mixExternal(int value) {
        int hashed = new IntHasher3().hash(value);
        int mix = seed ^ hashed;
        Integer.reverse(mix);
        int acc = 815810854;
        Integer.rotateRight(815810854, mix & 0x1f);
        int state = Integer.bitCount(seed) ^ 0x30a04926;
        int t = state + hashed;
        // Wrapping addition leaves t unchanged only when hashed is 0, so only a zero hash takes
        // this branch.
        if (t + hashed == t) {
            t = (t ^ (state + 815810854) * 447) + 815810852;
        } else {
            state -= 815810854 + state;
        }
        int u = state + Integer.rotateLeft(t, hashed & 0x1f);
        for (int k = 0; k < 2; k++) {
            if (((u | k) ^ u & 0x34c) == 5) {
                acc -= t >>> (acc & 0x1f);
            } else {
                acc *= u;
            }
        }
        return Integer.rotateLeft(acc, 14) - u ^ t;
    }

    /**
     * Mixes first, second and seed, then combines the gcd of two derived positive operands with
     * the state.
     */
    public long pairGcdHash(int first, int second) {
        int mix = first ^ second ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x30a04bd8;
        int t = 815811544 - (((mix | first) ^ mix & 0x13e) - (Integer.lowestOneBit(815811544) ^ state));
        int u = mix - (mix + first) * 71;
        int w = u + (state + u ^ t >> (state & 0x1f)) + first ^ state;
        int rounds = 4;
        int doubled;
        do {
            doubled = t + t;
        } while (--rounds > 0);
        // As in pairHash, both operands are at least 1 and fit in a long, so the gcd loop always
        // ends.
        long x = Math.abs((long) first) + (doubled & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended against the long, so a negative term flips the
                // upper 32 bits of the gcd.
                return prev ^ (w ^ (Integer.rotateLeft(t, 21) ^ doubled));
            }
            y = prev % x;
        }
    }

    /**
     * Same gcd scheme as pairGcdHash, with different mixing before and after.
     */
    public long pairGcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 815811191;
        int state = bitCount ^ 0x30a04a77 ^ Integer.reverse(mix);
        for (int k = 0; k < 2; k++) {
            acc += (seed + state) * 943;
        }
        int t = acc + (mix << (mix & 0x1f));
        int u = mix - ((state ^ t) - state * mix);
        int w = state + (seed + t ^ state + first);
        int rounds = 4;
        do {
            u -= (seed | t) ^ t & 0x14c;
            t += Integer.rotateLeft(u, u & 0x1f) ^ u + w;
        } while (--rounds > 0);
        int d = w - u;
        // Same operand rule as pairHash. Each operand is at least 1 and at most 2147483904.
        long x = Math.abs((long) first) + (d & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended when XORed with the long gcd.
                return prev ^ (d ^ Integer.rotateLeft(t, 18) + w);
            }
            y = prev % x;
        }
    }
}
