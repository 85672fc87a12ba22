/*
 * Derives repeatable pseudo-random values from ints, int pairs, longs, strings, arrays, byte
 * arrays and string maps. Each method seeds its own local words from the public seed field, an
 * optional key or noise argument and fixed constants. Where there is a sequence, the method walks
 * it forward or backward, updating those words with wrapping 32-bit arithmetic and rotations. No
 * method writes a field, and results go into fresh arrays, lists and maps, so a call depends only
 * on its arguments, the current seed and, for two methods, the IntHasher3 or Mixer2 class they
 * construct.
 */
package app.hash78;

import app.hash88.IntHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash33.Mixer2;

/**
 * Deterministic integer, string and byte mixing routines keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters or list entries).
 */
public final class Mixer {
    public final long baseKey;

    /**
     * Reads at most the first 64 characters from last to first, so the text inside each chunk is
     * reversed: for "abc" the chunks, joined, read "cba". A null or empty string gives an empty
     * array; otherwise there is at least one chunk. No chunk is empty, because a chunk is closed
     * only after a character has been appended. Every mixing word starts from seed, so changing
     * seed moves the cut points.
     */
    public String[] splitToArray(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 815811501;
        int state = bitCount ^ 0x30a04bad;
        if (s == null) {
            s = "";
        }
        // The cap is applied before reversing, so a 100-character string is walked from index 63
        // down to 0, and characters 64 onward appear in no chunk.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Walks the string backwards, cutting a chunk whenever the state parity is even
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            int t = state ^ mix + state;
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds takes one of two paths. Usually it doubles mix and adds
                // t, wrapping on overflow. When mix, with the bit at seed's lowest set bit
                // flipped, equals acc, it instead replaces t with acc - k. With the default odd
                // seed the flipped bit is bit 0.
                if ((Integer.lowestOneBit(this.seed) ^ mix) != acc) {
                    mix += mix + t;
                } else {
                    t = acc - k;
                }
            }
            // Parses as acc -= (mix | mix) ^ (mix & 0x231), because & binds tighter than ^; the
            // same rule governs the masked terms throughout this class.
            acc -= (mix | mix) ^ mix & 0x231;
            mix ^= Integer.lowestOneBit(t);
            state = (mix ^ acc) + (Integer.lowestOneBit(mix) ^ mix);
            cur.append(c);
            // Only bit 0 of the combined word decides the cut, and the character has already been
            // appended, so the closed chunk holds at least that character.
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
     * Public and mutable: the routines read it at call time, so assigning a new value changes the
     * results of later calls. Its initializer runs before the constructor body even though it is
     * declared after splitToArray.
     */
    public int seed = 284593;
    public final long salt;

    /**
     * Hashes v in a fixed number of steps. First, mix is XORed with v's top set bit and compared,
     * signed, against 26; the result picks how mix or state is set up. Then two rounds each either
     * subtract a rotated state from mix or fold doubled mix into state. The result combines mix,
     * state rotated by 2 and a cross term, all in wrapping 32-bit arithmetic, so every int v,
     * including 0 and negatives, has a defined result.
     */
    public int mixSeed(int v) {
        int mix = seed ^ v;
        Integer.reverse(mix);
        // Because ^ binds looser than + and -, this reads ((mix - v) ^ ((mix | mix) ^ (mix &
        // 0x3d0))) ^ (815810694 + (12747042 + seed) * 185).
        int state = mix - v ^ ((mix | mix) ^ mix & 0x3d0) ^ 815810694 + (12747042 + seed) * 185;
        if ((Integer.highestOneBit(v) ^ mix) < 26) {
            int t = mix - (state - mix);
            mix = t - (seed + t);
        } else {
            state -= state - seed;
        }
        for (int round = 0; round < 2; round++) {
            // The shift amount is seed's low five bits, which is 17 for the default seed. The
            // unsigned shift gives a non-negative word unless the amount is 0, and that word is
            // then compared, signed, against state.
            if (mix >>> (seed & 0x1f) >= state) {
                mix -= Integer.rotateRight(state, v & 0x1f);
            } else {
                state ^= (mix + mix) * 225;
            }
        }
        int t = mix - seed ^ mix * state;
        return mix ^ Integer.rotateLeft(state, 2) - t;
    }

    /**
     * Assigns fixed values to the two final fields. seed is not set here; its initializer has
     * already run, since field initializers execute before the constructor body wherever they sit
     * in the class.
     */
    public Mixer() {
        baseKey = 815810571L;
        this.salt = 832123433L;
    }

    /**
     * Forward counterpart of splitToArray: it reads at most 64 characters in order, so joining the
     * returned chunks reproduces the first 64 characters of s exactly. A chunk closes after a
     * character when bit 2 of the combined word is clear. Null or empty input returns an empty
     * list. The character feeds acc on every step and mix in the first branch, so the cut points
     * depend on the text as well as on seed.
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
            // The u terms cancel, leaving c - 2 * state with wrapping; for c = 'A' (65) and state
            // = 10 this gives 45.
            acc = u - (u - c + (state + state));
            cur.append(c);
            // Tests bit 2 (value 4) rather than bit 0, so this splitter cuts at different places
            // than splitToArray even for the same seed and text.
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
     * Generates min(64, max(0, n)) longs: n of 0 or below gives an empty list, and n = 100 gives
     * 64. n also enters mix, so n = 3 and n = 4 differ in their first elements, not only in
     * length. rev runs from limit - 1 down to 0 and scales acc at each step.
     */
    public List<Long> generateLongList(int n) {
        int mix = seed ^ n;
        Integer.reverse(mix);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        int acc = 815810709;
        for (int idx = 0; idx < limit; idx++) {
            int rev = limit - 1 - idx;
            int t = mix + acc;
            mix ^= mix - t ^ (t + mix) * 485;
            for (int k = 0; k < 3; k++) {
                // The shift by k is 0, 1 and 2 over the rounds. The signed comparison with t
                // decides whether acc becomes -t (acc - (acc + t)) or a product-based mix of acc,
                // mix and t.
                if (mix << (k & 0x1f) >= t) {
                    acc -= acc + t;
                } else {
                    acc = (acc + mix) * 647 ^ t + k;
                }
            }
            acc += (acc << (seed & 0x1f)) + rev * acc;
            // Packs two words. The cast applies to (rotateLeft(acc, 2) + t) ^ mix, which is
            // shifted into the high half and then XORed with acc & 0xffffffffL. The mask
            // zero-extends acc; without it, acc = -1 would sign-extend to all ones and invert the
            // high half instead of filling only the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) + t ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts at most 32 entries of arr under derived keys, returned in first-seen order. Each key
     * is the trimmed entry, or "" for null, followed by one or two lowercase hex digits taken from
     * five bits of the final words, so suffixes run from "0" to "1f". The words carry over between
     * entries, so the same string at two positions can land under two keys. The counts still sum
     * to the number of entries processed.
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
                // At k = 0 the product is 0, so the first round subtracts (mix + acc) * 605
                // whenever mix is zero or positive.
                if (acc * k <= mix) {
                    mix -= (mix + acc) * 605 - (mix ^ mix);
                } else {
                    acc += mix - mix;
                }
            }
            String item = arr[idx];
            // A suffix value of 26 becomes "1a", so an entry " Ab " with that value is counted
            // under "Ab1a". Trimming happens only here, after the untrimmed hash code has already
            // fed the mixing.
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
     * Returns a new array of min(length, 32) bytes, empty for null, and leaves b as it is. Each
     * output byte is the low 8 bits of a word built from acc, state and mix after the input byte
     * is folded in. Those words carry to the next position, so each output byte is computed from
     * the key, seed and all input bytes up to its index.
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
            // The byte is sign-extended before Integer.reverse. So 0x01 becomes 0x80000000, while
            // 0x80 (-128) is 0xFFFFFF80 and reverses to 0x01FFFFFF.
            acc ^= Integer.reverse(x) ^ mix;
            // The low two bits of acc * state pick the case: case 0 changes nothing, case 1
            // adjusts state and case 2 adjusts acc before the shared step that follows.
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
            // Takes (rotateLeft(acc, 26) + state) ^ mix and cuts it to its low 8 bits with the
            // byte cast.
            r[idx] = (byte) (Integer.rotateLeft(acc, 26) + state ^ mix);
        }
        return r;
    }

    /**
     * Copies each entry of in, in the input's iteration order, into a new LinkedHashMap. Each key
     * is renamed to prefix + key + a hex suffix, and each value is stored as text. A null map
     * returns an empty map, and a null prefix acts as empty. Entries are not capped here. If two
     * entries derive the same new key, the later put replaces the earlier value, so the result can
     * hold fewer entries than in.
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
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf on a String argument resolves to the Object overload, so a null key
            // becomes the text "null" and is renamed like any other key.
            String k = String.valueOf(e.getKey());
            int t = Integer.bitCount(k.hashCode()) ^ state;
            int u = state + t * t;
            int w = mix ^ mix + mix;
            // (t + w) * 911, masked to its low two bits, selects one of four adjustments to t, u
            // or w.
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
                // w - w is 0, so each round tests whether t is positive. A positive t XORs seed
                // into w; otherwise t shifted by its own low bits is XORed into u. t does not
                // change inside the loop, so the same branch runs all three times.
                if (w - w < t) {
                    w ^= this.seed;
                } else {
                    u ^= t << (t & 0x1f);
                }
            }
            mix = (w + u) * 681 + t * u;
            state = u - ((t << (this.seed & 0x1f)) - ((t | u) ^ t & 0x3e0));
            // Integer.toHexString gives unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters long; -1 gives "ffffffff".
            m.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 1) ^ mix ^ state), String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Generates min(64, max(0, n)) longs from n and seed. k counts down from c - 1 to 0 and feeds
     * one case and the rotation in the inner loop. Each element's high half is rotateLeft(u, 25) ^
     * mix ^ state, and its low half is u, zero-extended.
     */
    public List<Long> expandLongs(int n) {
        int mix = seed ^ n;
        int state = 0x30a04932 ^ Integer.reverseBytes(mix);
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < c; idx++) {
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
            // Runs the body exactly twice, first with next = 1 and then with next = 0, because
            // rounds is checked before each pass and stops at 0. On the second pass mix * next is
            // 0, so that pass only subtracts the rotated mix.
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
     * Returns a new array of min(length, 32) bytes, empty for null. Each byte is the low 8 bits of
     * words that carry forward between positions. The input byte enters only as the right-shift
     * amount for acc, on the path taken when mix with its lowest set bit cleared is at most 30.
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
                    // Arithmetic shift by the byte's low five bits; a byte of -1 shifts by 31 and
                    // leaves acc at 0 or -1, depending on its sign.
                    acc >>= x & 0x1f;
                } else {
                    acc -= Integer.rotateRight(state, k & 0x1f);
                }
            }
            int rounds = 4;
            int t = state ^ ((seed | mix) ^ mix & 0x150);
            // The body runs four times: the decrement is tested after each pass (4 to 3, 2, 1),
            // and reaching 0 stops it.
            do {
                // Compares the wrapped sum. acc = Integer.MAX_VALUE with t = 1 wraps to
                // Integer.MIN_VALUE and takes this branch, as does any negative t whose sum does
                // not wrap.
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
     * Builds a new array of min(length, 32) bytes. The input byte enters through u ^ (x * u), with
     * x sign-extended, so 0xFF multiplies u by -1. acc, mix and state carry over, so each output
     * byte is computed from the key, seed and the bytes up to its index.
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
     * Counts up to 32 entries like countStringHashes, using trimmed text plus a "0".."1f" hex
     * suffix in first-seen order, but with its own constants. The entry's hash drives t, then
     * state and acc. The suffix comes from (rotateLeft(acc, 22) + state) ^ mix.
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
                // state does not change in this loop, so its two XORs cancel and acc ends as acc ^
                // steps[0] ^ steps[1].
                acc ^= steps[k] ^ state;
            }
            String item = arr[idx];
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

    /**
     * Scrambles n in straight-line steps. t and u come from rotations of state by mix's low five
     * bits, and r combines them. The low two bits of (u | seed) ^ (u & 0x209) then pick one
     * adjustment of state or u; case 1 XORs n back into u. The result is (rotateLeft(r, 5) -
     * state) ^ u.
     */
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
     * Encodes at most the first 64 characters into a string of the same length, reading them last
     * to first, so output position i stems from input index n - 1 - i. Each character enters mix
     * through a rotation amount and acc through (u + c) * 107. Both words carry over, so a
     * character affects its own output and later ones. Null and empty input give an empty string.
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
            // The two rounds leave acc holding only its highest set bit. The first XOR clears
            // everything else: 0x30 becomes 0x20, and a negative acc becomes 0x80000000. The
            // second round changes nothing, and 0 stays 0.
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
     * Sorts up to 32 values into buckets 0..4 of a TreeMap, so keys iterate in ascending order and
     * buckets that are never hit are absent. A list is created the first time its bucket is hit.
     * Within a bucket, entries keep input order. The list lengths sum to the number of values
     * processed.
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
            // Clearing the sign bit keeps the remainder in 0..4: a raw word of -7 becomes
            // 2147483641, which lands in bucket 1.
            int key = ((Integer.rotateLeft(acc, 1) - state ^ mix) & 0x7fffffff) % 5;
            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(key, lst);
            }
            // The list stores the value XORed with the current state, not the input itself.
            lst.add(Integer.valueOf(x ^ state));
        }
        return out;
    }

    /**
     * Digests at most 64 characters with key and seed. For each character, x and y come from acc
     * and state. mix is then reassigned from them, with the character entering on the
     * non-negative-state path. Four conditional passes refine mix, and acc and state advance from
     * y and seed. The result is (rotateLeft(acc, 9) - state) ^ mix.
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
            // y ^ y is 0, so this path runs when state is zero or positive.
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
     * Folds at most the first 32 longs, from last to first, into one long. Its high half is
     * rotateLeft(acc, 19) ^ mix ^ state, and its low half is acc. Null or empty input skips the
     * loop and returns a value set by seed alone.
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
            // Indexing with n - 1 - idx means a 40-element array is walked from index 31 down to
            // 0, not from its last element.
            long lv = a[n - 1 - idx];
            // XORs the high half into the low half: 0x0000000100000002 folds to 3, and
            // 0xFFFFFFFF00000000 folds to 0xFFFFFFFF.
            int folded = (int) (lv ^ lv >>> 32);
            for (int k = 0; k < 3; k++) {
                acc -= acc ^ acc;
            }
            acc += Integer.rotateLeft(state, mix & 0x1f) - state * mix;
            int t = mix + (mix + state);
            // The folded element enters only here, through (folded | t) ^ (t & 0x22f), and reaches
            // acc on the following step through mix.
            mix = t + (((folded | t) ^ t & 0x22f) - (t + t) * 151);
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into buckets 0..14 of a LinkedHashMap, so bucket keys appear in the
     * order first hit rather than numerically, and buckets that are never hit are absent. Each
     * list keeps input order and holds value ^ state rather than the value.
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
            // The chained assignment stores acc + state both in steps[0] and in first, and first
            // keeps that value for computing t after mix has changed.
            int first = steps[0] = acc + state;
            steps[1] = mix + mix;
            for (int k = 0; k < 2; k++) {
                mix ^= acc * state - (steps[k] + state) * 735;
            }
            int t = mix - ((acc ^ x) - first);
            mix = t + (t - seed);
            acc -= Integer.rotateRight(acc, seed & 0x1f);
            state -= (mix | acc) ^ mix & 0x399;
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
     * Returns min(length, 32) ints, empty for null. Each one is (rotateLeft(acc, 27) - state) ^
     * mix, taken after acc, state and mix advance, and the three words carry over to the next
     * position.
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
     * Generates min(64, max(0, n)) longs. k counts down from limit - 1 to 0 and steers the first
     * test. Each element packs (rotateLeft(z, 19) - t) ^ mix into the high half and z,
     * zero-extended, into the low half.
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
            // z - k can wrap, so this is a signed test on the wrapped difference: it fails for the
            // starting constant and small k, but holds once z is near or below zero.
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
     * Renames each key to prefix + key + a hex suffix and stringifies each value, in the input
     * map's iteration order. A null map gives an empty map, and a null prefix acts as empty. When
     * two entries produce the same output key, the later value is kept. t comes from the state
     * left by the previous entry, and the key's hash enters only through w.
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
            // When t differs from this constant, mix is reset to a fixed value. The suffix then
            // comes from the carried state and the key's hash rather than from earlier mix values.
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
     * Buckets up to 32 values into keys 0..3 of a TreeMap, iterated in ascending key order. Each
     * list keeps input order and holds x ^ m, where m is the running word after this value's
     * update.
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
            // m ^ m is 0, so this path runs when y is zero or negative.
            if ((m ^ m) >= y) {
                base ^= (this.seed | y) ^ y & 0xa4;
                r2 = base + y ^ (Integer.reverse(x) ^ m);
            } else {
                r2 = y + y;
            }
            m ^= r2;
            mix = y + (Integer.reverseBytes(y) ^ y);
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
     * Returns min(length, 32) longs as a running sum: out[idx] is the wrapped 64-bit total of the
     * contributions of elements 0..idx, so out[0] is the first contribution alone. Contributions
     * are added rather than XORed, so carries out of the low half spill into the high half.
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
            // Runs its body once: rounds starts at 1, the pass sees next = 0, and the following
            // check stops the loop.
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
            // Parses as total += ((long) X << 32) ^ (815811464 & 0xffffffffL), so the low half of
            // each contribution is the same constant and only the high half varies.
            total += (long) (Integer.rotateLeft(815811464, 13) ^ m ^ t) << 32 ^ 815811464 & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs. s and t start from seed ^ n, t is XORed with a
     * seed-based constant at each step, and s is recomputed from t and y. Each element packs
     * (rotateLeft(815811236, 2) - t) ^ s into the high half over a fixed low half.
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
     * Combines a, b and seed into a long. b enters the words only through a ^ b ^ seed, while a
     * also feeds t and u. The magnitudes |a| and |b| are offset by a low byte of t or acc plus 1.
     * The result is their greatest common divisor XORed with an int mixed from acc, t and w.
     */
    public long pairHash(int a, int b) {
        int reverse = Integer.reverse(a ^ b ^ seed);
        int acc = 815810628;
        int state = reverse ^ 0x30a04844;
        int t = 815810628 + a;
        int u = state - (t + a ^ Integer.rotateLeft(815810628, state & 0x1f));
        for (int k = 0; k < 2; k++) {
            // Parses as t ^= ((u + t) * 109 >= k) ? (0x30a04844 ^ a) : (u - 815810628), with the
            // product wrapping before the signed comparison.
            t ^= (u + t) * 109 >= k ? 0x30a04844 ^ a : u - 815810628;
        }
        for (int round = 0; round < 1; round++) {
            u += acc * acc + Integer.rotateLeft(u, acc & 0x1f);
            acc -= t >> (seed & 0x1f);
        }
        int w = ((u | acc) ^ u & 0x147) - u * seed;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // makes both operands at least 1, so the remainder loop ends with a positive divisor.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Reached once the remainder is 0, with prev holding the gcd: starting from 12 and
                // 8 the pairs run (8, 4), then (4, 0), so 4 is returned. The int XORed in is
                // sign-extended, so a negative value sets all 32 high bits.
                return prev ^ (Integer.rotateLeft(acc, 26) ^ t ^ w);
            }
            y = prev % x;
        }
    }

    /**
     * Precomputes three words from t, n and a constant, then folds each into t in order; the
     * result is rotateLeft(n * t, 27) ^ s ^ t with s = seed ^ n. The rot entries are fixed before
     * the loop, so later changes to t do not alter them.
     */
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
     * Counts the first 64 characters of s, read last to first, into five bins. Each character adds
     * 1 to 4 (the low two bits of b plus 1) to the bin chosen by the masked word modulo 5. The bin
     * totals therefore lie between n and 4n, and null or empty input returns five zeros.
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
            cnt[((Integer.rotateLeft(a, 22) + b ^ mix) & 0x7fffffff) % 5] += (b & 3) + 1;
        }
        return cnt;
    }

    /**
     * Scans at most 32 values for a position where a derived word, rather than the value itself,
     * equals target, and returns -1 for no match or for null or empty input. The word comes from
     * the value, through steps[0], the case updates and d, and from earlier values through the
     * carried acc, state and mix. So the same value can match at one index and not at another.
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
     * Scans at most 32 positions for one whose word (rotateLeft(acc, 4) - state) ^ mix equals
     * target, and returns the last such index, or -1. target enters through the initial state,
     * which is reverseBytes of seed ^ target, and through the comparison. acc, state and mix carry
     * over between positions.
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
     * Digests at most 64 characters with key and seed into an int. Strings that share their first
     * 64 characters hash alike, and null hashes like "". Each character enters t together with acc
     * and a rotated mix, and t squared updates state. Three rounds then adjust state with seed and
     * subtract rotations of mix from acc, while mix stays at key ^ seed throughout.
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
     * Digests at most 64 characters. For each character, acc gains the same seed-and-state term
     * three times. t then mixes mix with a rotation by state's low five bits, state becomes t
     * rotated by its own low five bits, and the character enters mix as (t + c) ^ (state - seed).
     * The result is (rotateLeft(acc, 29) - state) ^ mix.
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
     * Digests at most 64 characters, with null acting like "". t and u come from acc and state.
     * Four rounds fold the character and round counter into state and t. acc then becomes u - u *
     * u, and mix combines the character with acc. The result is rotateLeft(acc, 2) ^ mix ^ state.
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
     * Returns min(length, 32) ints, empty for null. At each position acc is tripled with wrapping,
     * since acc += (acc + acc) ^ 0. A rotated mix is adjusted once, and mix and the output
     * (rotateLeft(acc, 23) + state) ^ mix are derived from it.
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
                // Parses as rot -= ((rot - rot - rot) != acc) ? seed : ...; rot - rot - rot is
                // -rot, so seed is subtracted unless acc equals -rot.
                rot -= rot - rot - rot != acc ? this.seed : (acc + state) * 945 ^ state << (rot & 0x1f);
            }
            mix = (rot + Integer.rotateRight(rot, rot & 0x1f) >> (acc & 0x1f)) + (state + acc);
            out[idx] = Integer.rotateLeft(acc, 23) + state ^ mix;
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints, empty for null. The value enters mix only on the path where
     * state * state >= mix. acc, state and mix then form the output (rotateLeft(acc, 3) + state) ^
     * mix and carry over to the next position.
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
            // Expands to mix = acc + state * mix with wrapping, since the leading mix cancels.
            mix -= mix - acc - state * mix;
            acc = acc + state + (mix + state) * 857;
            state ^= Integer.rotateLeft(acc, state & 0x1f) ^ (state + state) * 381;
            out[idx] = Integer.rotateLeft(acc, 3) + state ^ mix;
        }
        return out;
    }

    /**
     * Returns min(length, 32) longs, empty for null. Each contribution packs (rotateLeft(acc, 21)
     * + state) ^ mix into the high half over acc's zero-extended low half.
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
            // Adds rather than XORs, so out[i] is the wrapped sum of this contribution and all
            // earlier ones; a carry out of the low half raises the high half by one.
            total += (long) (Integer.rotateLeft(acc, 21) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Straight-line scramble of value with seed. It parses as (rotateLeft(t - (bitCount(value) ^
     * u), 31) - (u >> s)) ^ u. The arithmetic shift amount s is the low five bits of the wrapped
     * product in the second operand.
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
     * Combines first, second and seed in straight-line steps. t and u are derived first, and w
     * mixes them. The low two bits of w * first then choose one change to w or acc. acc keeps its
     * starting constant unless case 1 runs, and the result is (rotateLeft(acc, 19) + w) ^ u.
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
                    // Shifts the constant left by first's low five bits: first = 0 keeps it, and
                    // first = 31 gives 0x80000000 because the constant is odd.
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
     * Folds at most the first 32 longs, from last to first, into state and mix; each long is first
     * reduced to an int by XORing its halves. Null or empty input returns a value set by seed
     * alone. The result packs (rotateLeft(815811505, 2) + state) ^ mix into the high half over a
     * fixed low half.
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
            // True when folded is negative and the sum does not wrap, or when a positive folded
            // wraps: u = Integer.MAX_VALUE with folded = 1 sums to a negative value and takes this
            // branch.
            if (u + folded < u) {
                u ^= u - folded;
                w = (Integer.bitCount(this.seed) ^ u) - t * t;
            } else {
                w = ((t | 0x30a04bb1) ^ t & 0x31) - (815811505 >>> (this.seed & 0x1f)) ^ t;
            }
            state = u - (w - u);
            mix = (w ^ state) + Integer.rotateRight(w, this.seed & 0x1f);
            int rounds = 4;
            // state ^ (state ^ mix) equals mix, so each of the four passes computes (mix + seed) *
            // 59.
            do {
                state = ((state ^ (state ^ mix)) + this.seed) * 59;
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(815811505, 2) + state ^ mix) << 32 ^ 815811505 & 0xffffffffL;
    }

    /**
     * Straight-line scramble of value. Four rounds choose, by a signed comparison of seed + mix
     * with state, which term to XOR into acc. t and u then mix value, state and acc. Four XOR
     * rounds adjust u, and r keeps only the lowest set bit of w. The result is (rotateLeft(u, 5) -
     * r) ^ t.
     */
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
        // Subtracting w with its lowest set bit cleared leaves just that bit: w = 12 gives 12 - 8
        // = 4, and w = 0 gives 0.
        int r = w - (Integer.lowestOneBit(w) ^ w);
        return Integer.rotateLeft(u, 5) - r ^ t;
    }

    /**
     * Straight-line scramble. t, u, state and w are derived from value and seed, and the low two
     * bits of w * 927 choose one change to acc, state or mix. A final test then either updates acc
     * and state from value or subtracts a rotated state from mix. The result is rotateLeft(acc, 9)
     * ^ mix ^ state.
     */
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
     * Passes value through a newly created IntHasher3's mixBits and mixes that result with seed,
     * so the result also depends on that class; a new helper is built on each call.
     */
    public int mixExternal(int value) {
        int hashed = new IntHasher3().mixBits(value);
        int mix = seed ^ hashed;
        Integer.reverse(mix);
        int acc = 815810854;
        Integer.rotateRight(815810854, mix & 0x1f);
        int state = Integer.bitCount(seed) ^ 0x30a04926;
        int t = state + hashed;
        // Holds only when hashed is 0, because adding to t wraps. Otherwise state becomes
        // -815810854, since state - (815810854 + state) cancels state.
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
     * Follows the pairHash pattern with its own words. t, u, w and doubled come from first, second
     * and seed. |first| and |second| are offset by low bytes of doubled and t, plus 1. The gcd
     * found by the remainder loop is XORed with an int mixed from w, t and doubled.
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
        long x = Math.abs((long) first) + (doubled & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Reached once the remainder is 0, with prev holding the gcd: for 9 and 6 the
                // pairs run (6, 3), then (3, 0), returning 3 XORed with the sign-extended int.
                return prev ^ (w ^ (Integer.rotateLeft(t, 21) ^ doubled));
            }
            y = prev % x;
        }
    }

    /**
     * Same gcd pattern with different words. Four rounds interleave u and t. Low bytes of d = w -
     * u and of t offset |first| and |second|. The gcd is XORed with the sign-extended int d ^
     * (rotateLeft(t, 18) + w).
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
        long x = Math.abs((long) first) + (d & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (d ^ Integer.rotateLeft(t, 18) + w);
            }
            y = prev % x;
        }
    }

    /**
     * Derives one int per input value, at most 32, with null giving an empty array. It then sorts
     * those derived ints in place by insertion sort, ascending, or descending when reverse is
     * true. The returned order reflects the derived ints, not the input order.
     */
    public int[] insertionSortInts(int[] value, boolean reverse) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123530;
        int mixed = reversed ^ 0x3199328A;
        int[] out = new int[value == null ? 0 : Math.min(value.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            int folded = mixed ^ (mixed ^ drift);
            mixed = folded ^ state * state - (folded + item) * 589;
            drift += Integer.reverseBytes(drift) ^ mixed;
            int mode = (drift ^ item) & 3;
            if (mode == 0) {
                state ^= (drift << (item & 31)) - Integer.rotateRight(mixed, state & 31);
            } else if (mode == 1) {
                state = seed + drift;
            } else if (mode == 2) {
                state = Integer.bitCount(mixed) ^ drift;
            } else {
                state ^= drift - drift;
            }
            out[i] = Integer.rotateLeft(state, 16) - mixed ^ drift;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger entries right (smaller ones when reverse is true), then drops key into
            // the gap. For [3, 1, 2] ascending, 1 moves before 3, then 2 lands between them,
            // giving [1, 2, 3].
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Encodes at most the first 64 characters, in order, into a string of the same length whose
     * characters lie between ' ' and '_' (32 to 95). The character enters mixed, which carries
     * over together with state and drift, so each output character comes from its own input
     * character and all earlier ones.
     */
    public String encodeString(String text) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 832123463;
        int mixed = swapped ^ 0x31993247;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            int rounds = 2;
            do {
                if ((drift + seed) * 75 < rounds) {
                    drift += drift ^ mixed;
                } else {
                    state ^= drift >>> (state & 31);
                }
            } while (--rounds > 0);
            state = (state + mixed) * 81 + (mixed >> (seed & 31));
            mixed = (Integer.reverseBytes(mixed) ^ state) + (drift - seed) + ch;
            // Adds 0..63 to ' ' (32); a masked value of 33 gives 'A'.
            out.append((char) (' ' + ((Integer.rotateLeft(state, 2) - mixed ^ drift) & 63)));
        }
        return out.toString();
    }

    /**
     * Chunks at most the first 64 characters in order, so joining the chunks gives that prefix
     * back. A chunk closes after a character when bit 1 of the combined word is clear. Null or
     * empty input gives an empty array.
     */
    public String[] splitTokens(String text) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832124306;
        int mixed = reversed ^ 0x31993592;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            int base = drift ^ (state - state ^ (state + state) * 385);
            int mode = Integer.rotateRight(state, mixed & 31) & 3;
            int branch;
            if (mode == 0) {
                branch = mixed - seed;
            } else if (mode == 1) {
                branch = (Integer.bitCount(base) ^ state ^ ((mixed | mixed) ^ mixed & 0x18C)) + base;
            } else {
                branch = state + ch + (base + state);
            }
            for (int k = 3; k >= 0; k--) {
                if (branch + k == state) {
                    state ^= (mixed + ch) * 919 + (branch + mixed) * 455;
                } else {
                    mixed ^= (mixed + branch) * 691;
                }
            }
            int spread = state - ((Integer.lowestOneBit(ch) ^ mixed) - (mixed - state));
            int folded = (branch ^ ch) - branch * branch ^ branch;
            drift = folded - (folded + ch);
            state = (spread & 0x15E ^ (spread | spread)) + drift * ch;
            cur.append(ch);
            if (((Integer.rotateLeft(state, 14) + mixed ^ drift) & 2) == 0) {
                chunks.add(cur.toString());
                // toString has already copied the chunk, so resetting the length reuses the
                // builder without altering the stored string.
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Derives one int per input value, then sorts them by selection sort. Each pass finds the
     * smallest remaining entry, or the largest when reverse is true, and swaps it into position i.
     * Null gives an empty array, and a single element is returned as is.
     */
    public int[] selectionSortInts(int[] value, boolean reverse) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123779;
        int mixed = reversed ^ 0x31993383;
        int[] out = new int[value == null ? 0 : Math.min(value.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            int sum = state + (mixed - seed ^ (mixed ^ drift));
            state = sum - drift * sum;
            int shifted = mixed ^ mixed + drift;
            if ((drift + item) * 509 > drift) {
                state ^= (shifted | seed) ^ shifted & 0x55;
                shifted -= Integer.rotateRight(drift, shifted & 31);
            } else {
                drift = (state | item) ^ state & 0x22D;
            }
            mixed = shifted + ((Integer.highestOneBit(shifted) ^ shifted) - (drift + shifted) * 557);
            out[i] = Integer.rotateLeft(state, 17) + mixed ^ drift;
        }
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first of equal candidates; when best stays at i,
                // the swap writes the same value back.
                if (reverse ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Returns min(length, 32) doubles, empty for null, each being the input scaled by a derived
     * factor. The words are updated from the low 32 bits of each input's bit pattern and carry
     * over to the next position.
     */
    public double[] scaleDoubles(double[] value) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832124136;
        int mixed = reversed ^ 0x319934E8;
        double[] out = new double[value == null ? 0 : Math.min(value.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0,
            // whose bits are 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(value[i]);
            int shift = drift & 31;
            int probe = mixed ^ Integer.rotateLeft(drift, shift) + (mixed >>> shift);
            if (drift >> (probe & 31) == state) {
                state = (state | drift) ^ drift & 0x1D2 ^ drift * bits;
            } else {
                Integer.reverse(probe);
            }
            state -= state + bits;
            mixed = drift - drift ^ (Integer.highestOneBit(bits) ^ drift);
            drift -= bits ^ drift;
            // Multiplies by a factor from 1.0 to 128.0 and divides by |mixed| + 1, which is at
            // least 1. mixed is widened to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0. NaN and infinite inputs stay NaN and infinite.
            out[i] = value[i] * (((Integer.rotateLeft(state, 4) + mixed ^ drift) & 127) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs, in forward order, into one long; each long is first
     * reduced to an int by XORing its halves. The result packs rotateLeft(state, 13) ^ drift ^
     * mixed over state's zero-extended low half.
     */
    public long hashLongs(long[] value) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832123701;
        int mixed = bits ^ 0x31993335;
        int size = value == null ? 0 : Math.min(value.length, 32);
        for (int i = 0; i < size; i++) {
            long item = value[i];
            int low = (int) (item ^ (item >>> 32));
            mixed += (state | mixed) ^ state & 0x36B;
            int sum = drift * state + (state << (mixed & 31)) + (state + state + (Integer.reverse(low) ^ state));
            for (int k = 0; k < 4; k++) {
                int step = state >> (seed & 31) ^ (seed + sum) * 503;
                state = step ^ ((mixed | step) ^ mixed & 0x69) + (sum - k);
            }
            drift = sum + mixed * mixed ^ (mixed + low ^ state + low);
            if ((Integer.lowestOneBit(mixed) ^ state) <= mixed) {
                state = state + (((drift | mixed) ^ drift & 0x1BE) + ((seed | state) ^ state & 0x23E)) ^ ((low | drift) ^ drift & 0x7C);
            } else {
                mixed = Integer.rotateRight(mixed, drift & 31) ^ state * drift;
            }
        }
        return (((long) (Integer.rotateLeft(state, 13) ^ drift ^ mixed)) << 32) ^ (state & 4294967295L);
    }

    /**
     * Mixes a, b and seed into state, shifted and tail, and offsets |a| and |b| by low bytes of
     * state and shifted, plus 1. It returns their gcd XORed with the sign-extended int state ^
     * (rotateLeft(shifted, 10) + tail).
     */
    public long mixPair(int a, int b) {
        int folded = a ^ b ^ seed;
        int mixed = Integer.bitCount(folded) ^ 0x31993604;
        int state = folded + ((seed | 0x31993604) ^ (mixed ^ a));
        int rounds = 3;
        do {
            int sum = state + mixed;
            mixed += sum != state ? (state + 832124420) * 421 : sum * 305;
        } while (--rounds > 0);
        int shifted = 832124420 + (state - mixed ^ mixed >> (state & 31));
        int tail = mixed ^ (Integer.rotateRight(mixed, shifted & 31) ^ mixed * a);
        long left = Math.abs((long) a) + (state & 255) + 1L;
        long right = Math.abs((long) b) + (shifted & 255) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (right != 0L) {
            // From 18 and 12 the pairs run (12, 6), then (6, 0), leaving left at 6; since both
            // operands are at least 1, the result is positive.
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (state ^ Integer.rotateLeft(shifted, 10) + tail);
    }

    /**
     * Derives one int per input value, with pivot and state carried between values. It then sorts
     * the derived ints by selection sort, ascending or, when reverse is true, descending. Null
     * gives an empty array.
     */
    public int[] selectionSortIntsPivot(int[] value, boolean reverse) {
        int drift = seed;
        int state = 0x31993233 ^ Integer.bitCount(drift);
        int[] out = new int[value == null ? 0 : Math.min(value.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            // Since - binds tighter than ^, this is drift ^ 0, so pivot starts each step equal to
            // drift.
            int pivot = drift ^ drift - drift;
            int spread = state | pivot;
            int shape = (pivot + item) * 497 - (pivot - pivot + (state & 0xA ^ spread));
            if (((item | shape) ^ shape & 0x141) == shape) {
                int sum = shape + (state & 0x3DC ^ spread);
                shape = sum - (pivot + sum + Integer.rotateLeft(pivot, state & 31));
            } else {
                state -= Integer.rotateLeft(shape, pivot & 31);
            }
            for (int k = 1; k >= 0; k--) {
                pivot = Integer.rotateRight(state, pivot & 31);
                shape += pivot ^ k ^ seed + state;
            }
            drift = state * shape;
            out[i] = Integer.rotateLeft(shape, 5) ^ drift ^ state;
        }
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (reverse ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs, from last to first, into one long that packs
     * rotateLeft(state, 24) ^ drift ^ mixed over state's low half.
     */
    public long hashLongsReverse(long[] value) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123486;
        int mixed = reversed ^ 0x3199325E;
        int size = value == null ? 0 : Math.min(value.length, 32);
        for (int i = 0; i < size; i++) {
            // Reads index size - 1 - i, so a 40-element array is walked from index 31 down to 0.
            long item = value[size - 1 - i];
            int low = (int) (item ^ (item >>> 32));
            state -= mixed - seed + (state + drift);
            int round = drift - ((seed + mixed) * 413 ^ (mixed + state) * 167);
            for (int k = 2; k >= 0; k--) {
                if ((Integer.reverseBytes(k) ^ round) == k) {
                    state <<= round & 31;
                } else {
                    mixed ^= state + state;
                }
            }
            drift = round ^ seed + mixed - (Integer.bitCount(low) ^ mixed);
            int shift = low & 31;
            mixed -= Integer.rotateLeft(mixed, shift) + (mixed - state);
            if (Integer.rotateRight(mixed, shift) > low) {
                mixed = drift + seed + (seed + state) + (drift + drift);
            } else {
                drift += mixed - low;
            }
        }
        return (((long) (Integer.rotateLeft(state, 24) ^ drift ^ mixed)) << 32) ^ (state & 4294967295L);
    }

    /**
     * Returns min(length, 32) ints, empty for null. Each item feeds branch and state, drift
     * carries from one position to the next, and the output is (rotateLeft(state, 1) + mixed) ^
     * drift.
     */
    public int[] transformInts(int[] value) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123801;
        int mixed = reversed ^ 0x31993399;
        int[] out = new int[value == null ? 0 : Math.min(value.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            int branch;
            if (state - item == 17) {
                drift += state * item;
                branch = (drift | drift) ^ drift & 0x2F9;
            } else {
                branch = ((drift | item) ^ drift & 0x32) - (drift ^ mixed);
            }
            int sum = (drift ^ branch) + (state - mixed);
            drift = sum + (sum - state - (state + mixed));
            state ^= item + drift;
            // Each pass triples drift with wrapping, so the loop multiplies it by 81: drift = 2
            // becomes 162.
            for (int k = 0; k < 4; k++) {
                drift += drift + drift;
            }
            out[i] = Integer.rotateLeft(state, 1) + mixed ^ drift;
        }
        return out;
    }

    /**
     * Encodes at most 64 characters, in order, into characters between ' ' and '_'. The character
     * enters drift, and state, mixed and drift carry between positions.
     */
    public String encodeStringAlt(String text) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832124174;
        int mixed = bits ^ 0x3199350E;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            if ((Integer.reverse(seed) ^ state) <= mixed) {
                mixed += Integer.rotateRight(state, mixed & 31) + Integer.rotateRight(state, seed & 31);
                state ^= state ^ state;
            } else {
                drift -= ((mixed | ch) ^ mixed & 0x2EB) + (state ^ mixed);
            }
            int step = drift - ((drift ^ ch) - (mixed - mixed));
            state ^= Integer.rotateLeft(mixed, state & 31) ^ Integer.rotateLeft(mixed, seed & 31);
            drift = (step ^ mixed) + ch * mixed;
            out.append((char) (' ' + ((Integer.rotateLeft(state, 29) - mixed ^ drift) & 63)));
        }
        return out.toString();
    }

    /**
     * Returns min(length, 32) longs, empty for null, as a running XOR. out[i] is the XOR of the
     * contributions of items 0..i, so out[i] ^ out[i - 1] recovers contribution i. Each
     * contribution packs (rotateLeft(state, 15) + mixed) ^ drift over state's low half.
     */
    public long[] packLongs(int[] value) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 832123656;
        int mixed = swapped ^ 0x31993308;
        long[] out = new long[value == null ? 0 : Math.min(value.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            for (int k = 0; k < 3; k++) {
                state += (state | mixed) ^ state & 0x13E;
                mixed += drift - drift ^ mixed + k;
            }
            int branch = mixed - (mixed - item ^ drift >>> (mixed & 31));
            state ^= Integer.highestOneBit(drift) ^ state;
            for (int k = 3; k >= 0; k--) {
                // In the first alternative, branch ^ (branch ^ X) is X, so branch becomes state ^
                // rotateLeft(state, branch & 31). Otherwise it is XORed with drift shifted by its
                // own low five bits.
                branch ^= Integer.rotateLeft(drift, k & 31) > 8 ? branch ^ state ^ Integer.rotateLeft(state, branch & 31) : drift << (drift & 31);
            }
            mixed = branch - (Integer.rotateLeft(branch, branch & 31) - ((drift | state) ^ drift & 0x37F));
            acc ^= (((long) (Integer.rotateLeft(state, 15) + mixed ^ drift)) << 32) ^ (state & 4294967295L);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts at most 32 tokens under trimmed text plus a "0".."1f" hex suffix, in first-seen
     * order; null tokens count under the suffix alone. The token's hash drives branch and the
     * carried state, drift and mixed, so identical tokens at different positions may get different
     * suffixes.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123959;
        int mixed = reversed ^ 0x31993437;
        int size = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int branch = drift ^ (drift + drift) * 653 + drift * hash;
            int shifted = state + (state << (branch & 31));
            for (int k = 2; k >= 0; k--) {
                // branch - branch is 0, so the rounds with k = 2 and k = 1 take the first path and
                // only k = 0 takes the second.
                if (branch - branch != k) {
                    branch ^= Integer.lowestOneBit(seed) ^ branch ^ mixed - hash;
                } else {
                    branch = (branch ^ Integer.highestOneBit(mixed)) + ((shifted | k) ^ shifted & 0x18F);
                }
            }
            int sum = shifted + (Integer.rotateRight(shifted, seed & 31) - (mixed ^ hash));
            state = sum - (((seed | sum) ^ sum & 0x128) + (branch - hash));
            drift = mixed >>> (branch & 31) ^ state - mixed;
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(state, 4) ^ drift ^ mixed) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Generates max(0, min(64, count)) longs. idx counts down from size - 1 to 0 and is mixed into
     * sum, state and folded, which carry between elements. Each element packs folded ^
     * (rotateLeft(state, 16) - mask) into the high half over state's low half.
     */
    public List<Long> generateLongsDescending(int count) {
        int folded = seed ^ count;
        Integer.bitCount(folded);
        List<Long> out = new ArrayList<>();
        int size = Math.max(0, Math.min(64, count));
        int state = 832123861;
        for (int k = 0; k < size; k++) {
            int idx = size - 1 - k;
            int shifted = state << (folded & 31);
            int sum = folded + (((folded | idx) ^ folded & 0x4E) + (shifted & 0x97 ^ (seed | shifted)));
            for (int r = 0; r < 1; r++) {
                state -= sum + idx ^ seed * state;
            }
            folded = sum - (state - idx);
            int mask = (seed | folded) ^ folded & 0x357;
            out.add((((long) (folded ^ Integer.rotateLeft(state, 16) - mask)) << 32) ^ (state & 4294967295L));
        }
        return out;
    }

    /**
     * Renames keys like the other key renamers: prefix + key + a hex suffix, values stringified,
     * in the input's iteration order, with the later value kept on a repeated output key. The
     * key's hash enters through the signed comparison with mixed and through tail, and state and
     * mixed carry between entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int reversed = Integer.reverse(seed);
        int state = 832124247;
        int mixed = reversed ^ 0x31993557;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int branch = (state | seed) ^ state & 0x1B2 ^ (state + state) * 539;
            if ((state ^ hash) > mixed) {
                mixed -= ((seed | branch) ^ branch & 0x18E ^ branch) - mixed;
            } else {
                state -= branch >>> (branch & 31);
            }
            Integer.reverse(mixed);
            int tail = (Integer.reverse(state) ^ state) - (Integer.lowestOneBit(hash) ^ state);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 10) - mixed ^ tail), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null. Each is the low 8 bits of a
     * word mixing step, mixed and a rotated state. state and mixed carry over, and the input byte
     * enters mixed as a shift amount.
     */
    public byte[] whitenBytes(byte[] data, int noise) {
        int swapped = Integer.reverseBytes(noise ^ seed);
        int state = 832123636;
        int mixed = swapped ^ 0x319932F4;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int step = (Integer.reverseBytes(seed) ^ state) + Integer.rotateLeft(state, seed & 31);
            Integer.reverseBytes(b);
            Integer.highestOneBit(mixed);
            // step is fixed during the loop, so four rotations by step & 31 equal one rotation by
            // four times that amount, modulo 32; step & 31 = 8 turns state a full 32 bits and
            // leaves it unchanged.
            for (int k = 0; k < 4; k++) {
                state = Integer.rotateRight(state, step & 31);
            }
            // b is sign-extended, but & 31 keeps the shift in 0..31.
            mixed ^= step >>> (b & 31) ^ ((mixed | mixed) ^ mixed & 0x100);
            out[i] = (byte) (step * step + (mixed - step) ^ step ^ Integer.rotateLeft(state, 21) ^ mixed);
        }
        return out;
    }

    /**
     * Counts at most 32 tokens under trimmed text plus a "0".."1f" hex suffix, in first-seen
     * order. The hash feeds spread and mixed, and drift, mixed and state carry between tokens.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123957;
        int mixed = reversed ^ 0x31993435;
        int size = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int spread = state | hash;
            for (int k = 0; k < 3; k++) {
                drift += Integer.lowestOneBit(drift) ^ mixed;
            }
            mixed ^= (Integer.reverseBytes(hash) ^ state) + (state >> (hash & 31));
            int delta = drift ^ seed;
            state -= state & 0x2BF ^ spread;
            drift = delta - Integer.rotateLeft(state, mixed & 31);
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(state, 1) ^ drift ^ mixed) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * a and b enter only through folded = a ^ b ^ seed, so pairs with the same XOR give the same
     * result: (1, 2), (2, 1) and (3, 0) all match. The rest is straight-line mixing of that one
     * word.
     */
    public int mixIntPair(int a, int b) {
        int folded = a ^ b ^ seed;
        int state = Integer.reverseBytes(folded) ^ 0x31993499;
        Integer.rotateLeft(state, state & 31);
        Integer.bitCount(seed);
        Integer.reverseBytes(state);
        for (int i = 0; i < 3; i++) {
            state = Integer.rotateRight(832124057, state & 31);
        }
        int mixed = folded ^ Integer.reverseBytes(folded) ^ state + folded;
        int spread = state ^ (Integer.rotateRight(state, state & 31) ^ state - state);
        int sum = (mixed ^ Integer.highestOneBit(spread)) + (spread + 832124057) * 165;
        int tail = spread ^ (sum + sum ^ (Integer.highestOneBit(spread) ^ 0x31993499));
        // With the default positive seed the difference stays below the constant, so the second
        // alternative is used; seed = -1 makes it larger and picks the first.
        int pick = 832124057 - seed > 832124057 ? Integer.bitCount(sum) ^ sum : tail ^ (sum & 0x167 ^ sum);
        return sum ^ Integer.rotateLeft(832124057, 29) - pick;
    }

    /**
     * Folds at most the first 32 longs, from last to first, into one long that packs
     * (rotateLeft(state, 14) + mixed) ^ drift over state's low half; each long is first reduced to
     * an int by XORing its halves.
     */
    public long hashLongsMixed(long[] value) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832124083;
        int mixed = bits ^ 0x319934B3;
        int size = value == null ? 0 : Math.min(value.length, 32);
        for (int i = 0; i < size; i++) {
            long item = value[size - 1 - i];
            int low = (int) (item ^ (item >>> 32));
            drift = drift ^ (Integer.reverseBytes(low) ^ state) ^ Integer.rotateRight(mixed, mixed & 31);
            mixed = Integer.rotateLeft(mixed & 0x202 ^ (mixed | state), seed & 31);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(state, state & 31) == drift) {
                    mixed ^= drift - seed;
                } else {
                    state -= (mixed + state) * 417;
                }
            }
            Integer.reverse(low);
            for (int k = 0; k < 4; k++) {
                mixed ^= (seed | drift) ^ drift & 0x1E0;
            }
        }
        return (((long) (Integer.rotateLeft(state, 14) + mixed ^ drift)) << 32) ^ (state & 4294967295L);
    }

    /**
     * Renames keys with prefix + key + a hex suffix in input order, stringifying values, with the
     * later value kept on a repeated output key. The hash enters acc through three rounds and then
     * drift and state, and drift, mixed and state carry between entries.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832123573;
        int mixed = bits ^ 0x319932B5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            if (Integer.rotateLeft(mixed, state & 31) == mixed) {
                int sum = state + (mixed + state ^ state - mixed);
                state = sum ^ (sum - sum ^ ((drift | mixed) ^ drift & 0x119));
            } else {
                mixed -= (drift | state) ^ drift & 0x3BA;
            }
            int acc = state * seed;
            for (int k = 0; k < 3; k++) {
                acc -= drift * hash + ((mixed | mixed) ^ mixed & 0x2D4);
                drift -= seed ^ mixed;
            }
            int spread = mixed ^ (mixed - drift ^ (Integer.reverseBytes(drift) ^ drift));
            mixed = spread ^ (spread - seed ^ drift - seed);
            drift ^= drift + hash ^ acc + mixed;
            state = acc - ((hash | mixed) ^ mixed & 0x62 ^ Integer.rotateRight(mixed, seed & 31));
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 3) + mixed ^ drift), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null. The parts array is rebuilt for
     * each byte from the current folded, mixed and state. The sign-extended input byte enters
     * state as sum * b and folded as a shift amount.
     */
    public byte[] stirBytes(byte[] data, int noise) {
        int folded = noise ^ seed;
        int swapped = Integer.reverseBytes(folded);
        int state = 832123909;
        int mixed = swapped ^ 0x31993405;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int[] parts = {folded * folded, mixed - mixed, Integer.bitCount(mixed) ^ mixed, state * mixed};
            for (int k = 0; k < 4; k++) {
                mixed += folded - parts[k] + ((mixed | mixed) ^ mixed & 0x3D9);
            }
            int sum = folded + folded * mixed;
            mixed += (seed | sum) ^ sum & 7;
            state = sum * b;
            folded = sum + (state << (b & 31));
            out[i] = (byte) (Integer.rotateLeft(state, 6) - mixed ^ folded);
        }
        return out;
    }

    /**
     * Straight-line scramble of value. folded = seed ^ value is spread by reversals and rotations
     * into mixed, spread, state and acc, and one loop pass combines acc and state.
     */
    public int mixInt(int value) {
        int folded = seed ^ value;
        // folded >> 31 is 0 for a non-negative folded and -1 for a negative one, so a negative
        // folded inverts every bit of the rotated word.
        int mixed = Integer.rotateRight(Integer.bitCount(folded) ^ 0x3199339F, folded & 31) ^ folded >> 31;
        int spread = mixed + (Integer.reverse(folded) ^ folded ^ (Integer.reverse(mixed) ^ mixed));
        int state = folded * seed + (spread + 832123807);
        int acc = spread + (Integer.reverse(state) ^ state);
        for (int i = 0; i < 1; i++) {
            acc += 0x3199339F ^ value ^ (acc + state) * 933;
            // state ^ (state ^ acc) is acc, so state leaves the loop equal to acc and the result
            // is (rotateLeft(832123807, 23) + acc) ^ acc.
            state ^= state ^ acc;
        }
        return Integer.rotateLeft(832123807, 23) + acc ^ state;
    }

    /**
     * Returns the last index whose word (rotateLeft(state, 15) + mixed) ^ noise equals target, or
     * -1 when none match or value is null or empty. The item enters only through the wrapped
     * equality test item + state != noise.
     */
    public int indexOfMatch(int[] value, int target) {
        int noise = seed ^ target;
        int reversed = Integer.reverse(noise);
        int state = 832124162;
        int mixed = reversed ^ 0x31993502;
        int size = value == null ? 0 : Math.min(value.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int item = value[i];
            state += mixed * state;
            if (item + state != noise) {
                Integer.rotateLeft(noise, seed & 31);
                Integer.reverse(noise);
            } else {
                state += state << (seed & 31);
            }
            mixed = (seed | noise) ^ noise & 0x350;
            noise += noise - mixed;
            if ((Integer.rotateLeft(state, 15) + mixed ^ noise) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads at most the first 64 characters from last to first, so chunk text is reversed and
     * joining the chunks gives the reversed prefix. Null or empty input gives an empty array.
     */
    public String[] splitWords(String text) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832123937;
        int mixed = bits ^ 0x31993421;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < size; idx++) {
            char ch = input.charAt(size - 1 - idx);
            int rotated = state ^ Integer.rotateLeft(state, drift & 31);
            int shift = mixed & 31;
            mixed -= (drift >>> shift) + (rotated >>> shift);
            int branch = drift ^ (drift >> (rotated & 31)) + (mixed ^ ch);
            state = rotated + ((branch | rotated) ^ branch & 0x215);
            if (((mixed | state) ^ mixed & 0x272) <= branch) {
                int branchShift = branch & 31;
                mixed = (mixed >>> branchShift) - (branch ^ state);
                drift = branch ^ Integer.rotateLeft(state, branchShift) - (seed + mixed) * 39;
            } else {
                drift = branch - (state - branch + (branch + mixed) * 683);
            }
            cur.append(ch);
            // Both low bits must be clear for a cut, a stricter test than the single-bit checks in
            // the other splitters.
            if (((Integer.rotateLeft(state, 10) - mixed ^ drift) & 3) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Renames keys with prefix + key + a hex suffix in input order, stringifying values. Per
     * entry, diff, scaled and spread update drift and state from the carried words, and the key's
     * hash enters only in mode 0.
     */
    public Map<String, String> prefixKeysTagged(Map<String, String> input, String prefix) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 832123693;
        int mixed = swapped ^ 0x3199332D;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int diff = state - mixed;
            int scaled = drift + (diff + diff) * 917;
            int spread = diff ^ Integer.rotateLeft(diff, seed & 31) - Integer.rotateLeft(mixed, mixed & 31);
            drift = ((mixed | spread) ^ mixed & 0x35D) - (scaled ^ Integer.reverseBytes(scaled));
            state = spread ^ mixed + spread - (mixed - seed);
            // (mixed ^ drift) & 3 gives 0..3, and modes 2 and 3 share the final path.
            int mode = (mixed ^ drift) & 3;
            if (mode == 0) {
                state = drift ^ seed ^ (Integer.highestOneBit(hash) ^ mixed);
            } else if (mode == 1) {
                mixed = (mixed + state) * 499;
            } else {
                state -= Integer.rotateLeft(drift, seed & 31);
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 10) ^ drift ^ mixed), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read last to first, into four bins. Each character adds
     * (mixed & 3) + 1, from 1 to 4, to the bin chosen by the masked word modulo 4, so the totals
     * lie between n and 4n. Null or empty input returns four zeros.
     */
    public int[] histogram(String text) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 832124131;
        int mixed = swapped ^ 0x319934E3;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        int[] bins = new int[4];
        for (int idx = 0; idx < size; idx++) {
            char ch = input.charAt(size - 1 - idx);
            int low = Integer.lowestOneBit(state) ^ mixed;
            int spread = mixed ^ low - seed;
            int branch;
            if (low - spread <= 7) {
                branch = low ^ ((spread | ch) ^ spread & 0x124);
                spread -= spread;
            } else {
                branch = low + drift * low;
            }
            int union = branch | spread;
            int mode = (branch & 0x115 ^ union) & 3;
            if (mode == 0) {
                branch = drift - ch;
            } else if (mode == 1) {
                branch += drift - seed + (branch + drift) * 503;
            } else if (mode == 2) {
                spread += Integer.bitCount(branch) ^ spread;
            } else if (mode == 3) {
                drift -= (spread & 0x370 ^ union) - drift * branch;
            } else {
                branch -= (branch + spread) * 231 + (drift + drift) * 949;
            }
            int tail = drift ^ spread;
            state = branch + (tail - spread * branch);
            int folded = spread ^ (tail ^ ((spread | spread) ^ spread & 0x65));
            mixed = folded ^ Integer.rotateRight(folded, ch & 31);
            bins[((Integer.rotateLeft(state, 21) - mixed ^ drift) & 0x7FFFFFFF) % 4] += (mixed & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts at most 32 tokens under trimmed text plus a "0".."1f" hex suffix, in first-seen
     * order. Three rounds steer mixed or state by the sign of a wrapped product, then the hash
     * enters drift, spread and mixed.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832123842;
        int mixed = bits ^ 0x319933C2;
        int size = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            for (int k = 0; k < 3; k++) {
                if ((mixed + seed) * 445 >= 27) {
                    mixed += seed ^ state ^ state * hash;
                } else {
                    state -= drift;
                }
            }
            drift -= ((mixed | state) ^ mixed & 0x72) - (Integer.highestOneBit(drift) ^ drift);
            int spread = mixed ^ drift + hash + Integer.rotateRight(mixed, hash & 31);
            for (int k = 0; k < 2; k++) {
                int sum = drift + spread;
                spread += sum - sum;
                drift = Integer.rotateLeft(state, k & 31) - Integer.rotateRight(spread, state & 31);
            }
            mixed = spread - ((spread >> (state & 31)) - (Integer.reverseBytes(hash) ^ state));
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(state, 16) ^ drift ^ mixed) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Renames keys with prefix + key + a hex suffix in input order, stringifying values. The key's
     * hash picks, through a wrapped product test, whether sum and mixed or drift change, and it
     * sets the rotation in the final round.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> input, String prefix) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123526;
        int mixed = reversed ^ 0x31993286;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int sum = state + (drift + mixed ^ state << (seed & 31));
            int spread = drift ^ ((drift + drift) * 631 ^ Integer.rotateRight(drift, seed & 31));
            drift = spread ^ mixed + spread;
            if (drift * hash <= drift) {
                int shift = hash & 31;
                sum += (sum >> shift) - (sum >>> shift);
                mixed = Integer.rotateLeft(drift, drift & 31) ^ ((seed | drift) ^ drift & 0x80);
            } else {
                drift += drift - drift ^ (drift + hash) * 899;
            }
            state = sum - (Integer.highestOneBit(sum) ^ mixed);
            for (int k = 0; k < 1; k++) {
                int rotated = Integer.rotateRight(mixed, hash & 31);
                drift += rotated - (drift ^ seed);
                mixed -= drift >> (seed & 31);
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 27) + mixed ^ drift), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Passes value through a newly created Mixer2's mixInt and then mixes the result with seed, so
     * the result also depends on that class. One signed test chooses whether state or tail is
     * rebuilt.
     */
    public int remixInt(int value) {
        int derived = new Mixer2().mixInt(value);
        int folded = seed ^ derived;
        int mixed = Integer.reverse(folded) ^ 0x319935B6;
        int state = 0x319935B6 ^ seed + 832124342 - (folded + folded);
        int spread = mixed - Integer.rotateRight(state, derived & 31);
        int high = Integer.highestOneBit(folded) ^ state;
        int tail = (spread ^ Integer.reverseBytes(spread)) - (high + derived);
        if ((tail ^ high) < derived) {
            high >>= high & 31;
            state = high - tail;
        } else {
            tail = (high + high) * 145;
        }
        return Integer.rotateLeft(state, 24) + tail ^ high;
    }

    /**
     * Derives one int per input value from the item, state and seed-based drift. It then sorts the
     * derived ints by insertion sort, ascending or, when reverse is true, descending. Null gives
     * an empty array.
     */
    public int[] insertionSortIntsAlt(int[] value, boolean reverse) {
        int drift = seed;
        Integer.reverse(drift);
        int[] out = new int[value == null ? 0 : Math.min(value.length, 32)];
        int state = 832124277;
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            for (int k = 0; k < 3; k++) {}
            int diff = state - item;
            int spread = state ^ diff - seed;
            int shift = item & 31;
            // Shift binds tighter than ==, so this tests whether spread shifted left by the item's
            // low five bits equals 13.
            if (spread << shift == 13) {
                diff = drift * spread;
            } else {
                spread -= spread - drift - (diff - seed);
            }
            state = spread ^ (drift ^ item) - (diff + diff) * 963 ^ (item + diff) * 483 - Integer.rotateLeft(drift, shift);
            out[i] = Integer.rotateLeft(state, 28) + diff ^ drift;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Digests at most 64 characters with noise and seed into an int. (state + seed) & 3 picks one
     * of four adjustments per character. Four rounds then feed the character into mixed and
     * rescramble state, and folded takes branch and two rotations. The result is
     * (rotateLeft(state, 6) + mixed) ^ folded.
     */
    public int hashStringAlt(String text, int noise) {
        int folded = noise ^ seed;
        int swapped = Integer.reverseBytes(folded);
        int state = 832123581;
        int mixed = swapped ^ 0x319932BD;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            int branch = (folded & 0x1CA ^ (folded | ch)) + Integer.rotateLeft(state, mixed & 31) - mixed * ch;
            int mode = (state + seed) & 3;
            if (mode == 0) {
                branch -= state * mixed;
            } else if (mode == 1) {
                mixed ^= ((state | branch) ^ state & 0x3D8) - (Integer.reverseBytes(mixed) ^ mixed);
            } else if (mode == 2) {
                state += mixed;
            } else if (mode == 3) {
                int sum = mixed + state;
                mixed -= sum ^ sum * 855;
            } else {
                branch = branch - seed ^ seed * state;
            }
            for (int k = 0; k < 4; k++) {
                mixed -= state ^ ch;
                state ^= (state + state) * 377 + (Integer.reverse(state) ^ mixed);
            }
            int shift = ch & 31;
            mixed += (mixed >> shift) - (state ^ mixed);
            folded = branch + (Integer.rotateLeft(state, state & 31) + Integer.rotateLeft(branch, shift));
        }
        return Integer.rotateLeft(state, 6) + mixed ^ folded;
    }

    /**
     * b enters only through the bit count of a ^ b ^ seed, while a also feeds each of the three
     * do-while passes. spread keeps only its value from the last pass, where round is 1. The first
     * loop runs four times, multiplying state by mixed and subtracting a rotation.
     */
    public int mixPairBits(int a, int b) {
        int bits = Integer.bitCount(b ^ a ^ seed);
        int state = 832123676;
        int mixed = bits ^ 0x3199331C;
        for (int i = 0; i < 4; i++) {
            state = mixed * state - Integer.rotateRight(mixed, state & 31);
        }
        int round = 3;
        int spread;
        do {
            state += (mixed | a) ^ mixed & 0x4D;
            spread = mixed ^ seed ^ state >>> (round & 31);
        } while (--round > 0);
        int tail = spread + (state + mixed) * 491 - Integer.rotateLeft(mixed, seed & 31);
        int rest = mixed - seed - (tail - state);
        return Integer.rotateLeft(state, 15) ^ tail ^ rest;
    }

    /**
     * Reads at most the first 64 characters from last to first and closes a chunk after a
     * character when bit 0 of the combined word is clear. Chunk text is therefore reversed, and
     * joining the chunks gives the reversed prefix. Null or empty input gives an empty array.
     */
    public String[] splitReversed(String text) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 832123851;
        int mixed = swapped ^ 0x319933CB;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < size; idx++) {
            char ch = input.charAt(size - 1 - idx);
            int sum = state + ((mixed ^ state) + (drift + ch));
            drift -= Integer.rotateLeft(drift, mixed & 31);
            state = (drift + sum) * 947 - (sum + mixed) * 135;
            for (int k = 0; k < 3; k++) {
                mixed += seed * mixed;
                state = mixed ^ mixed;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(state, 5) ^ drift ^ mixed) & 1) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }
}
