/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into scrambled ints,
 * longs, strings, arrays or collections, all keyed by the public field state. Each method seeds
 * its locals from state and its arguments, steps them through shifts, rotations, bit and byte
 * reversals, multiplications and XORs, and builds its result from the final locals. No method
 * assigns a field, so calls are independent and equal inputs under equal state give equal outputs.
 * Array, string and matrix inputs are capped (32 elements, 64 chars, 16 by 16), and a null input
 * counts as empty. Many methods reread state inside loops, so a concurrent change to state can
 * take effect partway through a call.
 */
package app.hash56;

import app.hash3.DigestMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines keyed by {@link #state}.
 */
public final class HashMixer6 {
    /**
     * Key read by every method and assigned by none of them; it is public and mutable, so a caller
     * that reassigns it changes every later result.
     */
    public int state = 484728;
    public final long epoch;

    /** Initializes a {@code HashMixer6}. */
    public HashMixer6() {
        this.epoch = 394443000L;
    }

    /** Returns the last index among the first 32 values whose mixed value equals the target, or -1. */
    public int findIndexMixed(int[] values, int target) {
        // x starts as state XOR target, so the same array can match at different positions for
        // different targets; x, y and z then carry over from element to element, so whether
        // element i matches depends on every earlier element too, not only on values[i].
        int x = state ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 394443456;
        int z = swapped ^ 0x1782bac0;
        // Only the first 32 elements are examined; a null or empty array skips the loop, and the
        // method returns -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 1;
            // Runs exactly once: the first pass has rounds 1 and next 0, and the second pass sees
            // rounds 0 and breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x -= z - v;
                y ^= Integer.highestOneBit(z) ^ y ^ x * next;
                rounds = next;
            }
            int cur = state;
            int t = (z ^ x) + (y ^ cur);
            // The two t terms and (t ^ t) cancel under XOR, so mixed reduces to
            // Integer.bitCount(state), a value in 0..32; shift is that count masked to 0..31, so a
            // count of 32 gives shift 0.
            int mixed = Integer.bitCount(cur) ^ t ^ (t ^ t) ^ t;
            int shift = mixed & 0x1f;
            x -= (x >>> (v & 0x1f)) - Integer.rotateLeft(x, shift);
            // Two fixed passes fold x into z and add (mixed + k) * 257 to x, with k taking the
            // values 0 and then 1.
            for (int k = 0; k < 2; k++) {
                z += ((x | z) ^ x & 0x26c) + (z ^ x);
                x += (mixed + k) * 257;
            }
            y = mixed - ((mixed + x) * 741 + (x >> shift));
            z -= (Integer.highestOneBit(x) ^ z) - (state + z);
            // There is no break on a match, so a later match overwrites idx and the last matching
            // index is returned; x, y and z keep advancing after a match as well.
            if ((Integer.rotateLeft(y, 16) + z ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Combines two ints using state. */
    public int combineBits(int a, int b) {
        // a and b enter only through a ^ b, so swapping the arguments gives the same result, and
        // any pair with a == b behaves like passing 0 for both.
        int v = a ^ b ^ state;
        int swapped = Integer.reverseBytes(v) ^ 0x1782ba7b;
        int low = Integer.lowestOneBit(v) ^ 0x1782ba7b;
        int cur = state;
        int mixed = low + (v ^ cur);
        int q = (Integer.bitCount(cur) ^ 0x1782ba7b) - swapped * 394443387 ^ 0x1782ba7b;
        int r = swapped - ((mixed | swapped) ^ mixed & 0x1a);
        int rounds = 3;
        do {
            // & binds tighter than ^, and q | q is q, so this adds q ^ (q & 0x3ac), which is q
            // with the mask bits 0x3ac cleared.
            q += (q | q) ^ q & 0x3ac;
            r -= r << (q & 0x1f);
        } while (--rounds > 0);
        // Precedence groups this as rotateLeft(q, 11) ^ mixed ^ (r ^ (mixed - r)); the two mixed
        // terms do not cancel, because the second sits inside a subtraction.
        return Integer.rotateLeft(q, 11) ^ mixed ^ (r ^ mixed - r);
    }

    /** Hashes the reversed string (up to 64 chars) into printable chars using the state. */
    public String hashToChars(String input) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int y = 394443367;
        int x = swapped ^ 0x1782ba67;
        // A null input becomes the empty string and gives an empty result; longer inputs keep only
        // their first 64 chars, which charAt(n - 1 - i) reads from index n - 1 down to 0.
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            x ^= y - s.charAt(n - 1 - i);
            int t = mix - ((x | y) ^ x & 0x2d6);
            mix = t ^ state * t;
            int rounds = 2;
            do {
                // When (state + y) * 141 differs from y, x is shifted down by mix's low five bits;
                // otherwise y is remixed with the current round number, so the two passes for one
                // char can take different branches.
                if ((state + y) * 141 != y) {
                    x -= x >>> (mix & 0x1f) ^ (x ^ x);
                } else {
                    y = (y + rounds) * 521 ^ mix * rounds;
                }
            } while (--rounds > 0);
            // Masking with 0x3f gives 0..63 and adding 32 moves that into printable ASCII 32..95,
            // so 0 becomes a space and 63 an underscore; the output has one char per char read.
            sb.append((char) (((Integer.rotateLeft(y, 3) + x ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Returns the last index among the first 32 values whose mixed value equals the target, or -1. */
    public int findIndexAlt(int[] values, int target) {
        // y takes the byte-reversed x, so both words depend on target; like the other finders, it
        // returns -1 for a null or empty array.
        int x = state ^ target;
        int y = 0x1782b929 ^ Integer.reverseBytes(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (Integer.highestOneBit(state) ^ y) - Integer.rotateLeft(y, state & 0x1f);
            int u = y ^ t;
            int w;
            // x * t == x holds exactly when x * (t - 1) is 0 modulo 2^32, for example when x is 0
            // or t is 1; otherwise w comes from t minus a rotation of x.
            if (x * t == x) {
                // Precedence groups this as t ^ ((t - x) - (u + x)), and the next line as r ^
                // (state + u + (lowestOneBit(x) ^ r)).
                int r = t ^ t - x - (u + x);
                w = r ^ state + u + (Integer.lowestOneBit(x) ^ r);
            } else {
                w = t - Integer.rotateRight(x, u & 0x1f);
            }
            x += ((u | w) ^ u & 0x2a7) - (w - x);
            y = u - ((state | w) ^ w & 0x5f);
            // A match records i and the loop goes on, so the highest matching index among the
            // first 32 wins.
            if ((Integer.rotateLeft(w, 25) ^ x ^ y) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Splits the reversed string (up to 64 chars) into segments where a mixed bit is clear. */
    public List<String> splitByMask(String input) {
        int rev = Integer.reverse(state);
        int y = 394443126;
        int x = rev ^ 0x1782b976;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are taken from index n - 1 down to 0, so for a 100-char input the chars used
            // are 63 down to 0, not the last 64.
            char c = s.charAt(n - 1 - i);
            int t = (y ^ x) + (y ^ c);
            int p = state * t;
            int w = x ^ Integer.lowestOneBit(t) ^ p;
            // sel is the low two bits of reverseBytes(w) ^ t: 0 rewrites t from w and c, 1
            // subtracts a state-and-y term from w, 2 folds w, c and y into t, and 3 adds a
            // multiple of t + w into w.
            int sel = (Integer.reverseBytes(w) ^ t) & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel == 2) {
                        t ^= w ^ c ^ y + y;
                    } else if (sel == 3) {
                        w += (t + w) * 789 - (w - y);
                    } else {
                        int cur = state;
                        d = cur ^ w ^ w - cur;
                        w -= d;
                    }
                } else {
                    d = (state | y) ^ y & 0x104;
                    w -= d;
                }
            } else {
                t = t + t - w * c;
            }
            x = w ^ y + y + ((w | t) ^ w & 0x1c);
            // In the usual case x is reduced and t is replaced by x squared with wraparound; only
            // when (x + t) * 703 equals t does y take the high bit of x instead.
            if ((x + t) * 703 != t) {
                x -= (t + y) * 955 ^ (Integer.reverse(t) ^ t);
                t = x * x;
            } else {
                y ^= Integer.highestOneBit(x) ^ t;
            }
            int chk = t + x;
            // The char is appended before the boundary test, so each segment ends with the char
            // whose mixed low bit was 0; a boundary on the very last char leaves sb empty, and no
            // extra segment follows.
            sb.append(c);
            if (((Integer.rotateLeft(y, 1) - x ^ chk) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Chars after the last boundary form a final segment; empty input gives an empty list, and
        // joining the segments yields the first 64 chars in reverse order.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Mixes an int after passing it through a {@link DigestMixer}. */
    public int mixInt(int seed) {
        // A new DigestMixer is built on each call, and its mixInt result, rather than seed itself,
        // is what meets state, so seeds with equal digests give equal outputs.
        int digest = new DigestMixer().mixInt(seed);
        int x = state ^ digest;
        int y = Integer.reverseBytes(x) ^ 0x1782ba58;
        // Precedence groups this as y ^ ((y << (state & 0x1f)) + (x + x) * 361), with the shift
        // amount limited to 0..31.
        int z = y ^ (y << (state & 0x1f)) + (x + x) * 361;
        int w = x - (Integer.highestOneBit(x) ^ z ^ 0x58000000);
        int acc = 394443352 + (Integer.rotateRight(394443352, z & 0x1f) ^ w * z);
        // shift comes from the digest's low five bits and is used only in the final rotation of r.
        int shift = digest & 0x1f;
        Integer.rotateLeft(acc, acc & 0x1f);
        // Subtracting the unchanged w ^ z four times equals acc -= 4 * (w ^ z) with 32-bit
        // wraparound.
        for (int k = 0; k < 4; k++) {
            acc -= w ^ z;
        }
        int r = acc + ((w | z) ^ w & 0x80);
        int t = w + Integer.rotateRight(r, shift);
        // Precedence groups the result as rotateLeft(r, 25) ^ t ^ z, where t itself already
        // contains w and a rotation of r.
        return Integer.rotateLeft(r, 25) ^ t ^ z;
    }

    /** Hashes the reversed string (up to 64 chars) into printable chars. */
    public String hashStringChars(String input) {
        int mix = state;
        Integer.bitCount(mix);
        // A null input is treated as empty; at most 64 chars are read, from index n - 1 down to 0.
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 394443599;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // highestOneBit(mix) ^ mix clears mix's top set bit, e.g. 0b1011 becomes 0b0011, and
            // the running x is added to that.
            int base = x + (Integer.highestOneBit(mix) ^ mix);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(mix) ^ base) > next) {
                    Integer.rotateRight(mix, state & 0x1f);
                }
                rounds = next;
            }
            // Each of the two words is folded into mix through its highest set bit only, so just
            // the top bit of mix + base and of state ^ rot reaches mix here, each time XORed with
            // base.
            int[] arr = new int[2];
            int rot = Integer.rotateRight(base, c & 0x1f);
            arr[0] = mix + base;
            arr[1] = state ^ rot;
            for (int j = 0; j < 2; j++) {
                mix += Integer.highestOneBit(arr[j]) ^ base;
            }
            // Both sides use the current mix, so this is mix ^ (base - mix).
            mix ^= base - mix;
            x = base ^ ((c + rot) * 333 ^ mix * c);
            // The low six bits of the mix, plus 32, give a printable char in 32..95, one per input
            // char.
            sb.append((char) (((Integer.rotateLeft(x, 2) ^ mix ^ rot) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes each value into a long with accumulation. */
    public long[] mixToLongs(int[] values) {
        int mix = state;
        int x = 0x1782bae5 ^ Integer.reverse(mix);
        // At most 32 values are read; the output array has exactly that many slots, and it is
        // empty for null input.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(mix, v & 0x1f);
            int d = mix - state;
            // With d = mix - state this is t = mix + 2 * d + d * x with wraparound; on the first
            // element mix still equals state, so d is 0 and t starts as mix.
            int t = d + (mix + d + d * x);
            x ^= t - t;
            // Four passes, each either lowering x or, when lowestOneBit(x) ^ x exceeds mix,
            // setting mix to t, since mix -= mix - t leaves t.
            for (int j = 0; j < 4; j++) {
                if ((Integer.lowestOneBit(x) ^ x) <= mix) {
                    x -= t >> (state & 0x1f) ^ x + t;
                } else {
                    mix -= mix - t;
                }
            }
            int rounds = 2;
            do {
                x = x ^ ((x | t) ^ x & 0x214 ^ (t + v) * 669) ^ state * t;
            } while (--rounds > 0);
            // The mask keeps t in the low 32 bits, and rotateLeft(t, 20) + x ^ mix shifted by 32
            // fills the high half; XORing into acc makes out[i] the XOR of every packed word up to
            // i, so each entry depends on all earlier values.
            acc ^= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 20) + x ^ mix) << 32;
            out[i] = acc;
        }
        return out;
    }

    /** Returns a map of trimmed keys with hex suffix and counts. */
    public Map<String, Integer> countStrings(String[] values) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int y = 394443379;
        int x = rev ^ 0x1782ba73;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = values[i];
            // A null entry hashes as 0 and later becomes an empty base string, so it still gets
            // counted under its suffix alone.
            int h = key == null ? 0 : key.hashCode();
            int doubled = mix + mix;
            int t = x + (x >> (y & 0x1f)) ^ doubled;
            // Signed test of the key's hashCode against 2 * mix with wraparound; when it passes,
            // mix and t absorb the hashCode, otherwise y is XORed with state.
            if (doubled < h) {
                mix += Integer.rotateRight(mix, mix & 0x1f) - y * h;
                t = t ^ mix ^ Integer.rotateLeft(y, h & 0x1f);
            } else {
                y ^= state;
            }
            x = t - Integer.rotateLeft(t, t & 0x1f);
            // Three passes subtract (y >> shift) ^ (x >> shift); x and y stay fixed inside, so the
            // same amount is removed each time.
            for (int j = 0; j < 3; j++) {
                int shift = x & 0x1f;
                mix -= y >> shift ^ x >> shift;
            }
            y = Integer.rotateRight(mix, state & 0x1f);
            String base = key == null ? "" : key.trim();
            // The suffix is the mixed value masked to 0..31, printed as one or two hex digits,
            // e.g. 7 or 1f.
            String hex = Integer.toHexString((Integer.rotateLeft(y, 17) + x ^ mix) & 31);
            String k = base + hex;
            // Counting is by the composite key: equal strings merge only when their suffixes also
            // match, and because mix, x and y advance per element, a repeated string can get a
            // different suffix. LinkedHashMap keeps first-insertion order.
            Integer prev = map.get(k);
            map.put(k, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /** Scales each double by a mixed factor in 1..128 divided by (|x| + 1). */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int y = 394443917;
        int x = swapped ^ 0x1782bc8d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the raw IEEE-754 pattern, so
            // doubles that differ only in sign, exponent or upper mantissa bits feed the mix
            // identically; doubleToLongBits maps every NaN to one pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = x - (mix ^ x);
            // sel is the low two bits of y * bits; 0 adjusts y by t and state, 1 subtracts the
            // byte-reversed mix folded with mix from t, 2 subtracts y shifted by mix from t, and 3
            // multiplies bits into mix.
            int sel = y * bits & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y ^= (t >> (bits & 0x1f)) + (y + bits);
                        } else {
                            mix ^= mix * bits;
                        }
                    } else {
                        d = y >> (mix & 0x1f);
                        t -= d;
                    }
                } else {
                    d = Integer.reverseBytes(mix) ^ mix;
                    t -= d;
                }
            } else {
                y -= t - state;
            }
            int cur = state;
            int u = mix - (mix >> (cur & 0x1f));
            x = t ^ t + u;
            int w = u + (bits + u ^ (y + bits) * 619);
            y ^= (x >>> (x & 0x1f)) + (cur ^ x);
            mix = w + ((w + y) * 143 ^ y + y);
            // The factor is in 1..128 and the divisor |x| + 1 is at least 1; x is widened before
            // abs, so Integer.MIN_VALUE gives 2147483649 without overflow. E.g. 2.0 with a masked
            // value 3 and x = -4 gives 2.0 * 4 / 5 = 1.6. Zeros keep their sign, NaN stays NaN and
            // infinities stay infinite.
            out[i] = values[i] * (((Integer.rotateLeft(y, 31) - x ^ mix) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Hashes a string (up to 64 chars) with a key. */
    public int hashStringSeeded(String input, int key) {
        // The key and state meet in x, and z starts from the bit count of key ^ state; chars are
        // read in forward order, up to 64.
        int x = key ^ state;
        int bits = Integer.bitCount(x);
        int y = 394443589;
        int z = bits ^ 0x1782bb45;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x + ((z ^ x) + (y ^ x));
            int u = y - t * c;
            int outer = 3;
            int rounds = 3;
            // cur is declared outside the do-while so that the state value read in its last pass
            // is still in scope when y is updated after the loop.
            int cur;
            do {
                u -= (u | c) ^ u & 0x14;
                int shifted = z << (t & 0x1f);
                cur = state;
                t ^= shifted ^ u * cur;
            } while (--rounds > 0);
            y = (z ^ cur) - ((t | z) ^ t & 0x2ac);
            // Runs three times with next equal to 2, 1 and 0, so lowestOneBit(next) contributes 2,
            // 1 and then 0 to z.
            while (true) {
                int next = outer - 1;
                if (outer <= 0) {
                    break;
                }
                t += Integer.rotateRight(y, c & 0x1f);
                z += (Integer.lowestOneBit(next) ^ t) + Integer.rotateLeft(y, y & 0x1f);
                outer = next;
            }
            x = y ^ z ^ y * z;
        }
        // For empty input the loop never runs, and the result comes only from the initial x, y and
        // z.
        return Integer.rotateLeft(y, 22) + z ^ x;
    }

    /** Returns trimmed keys with hex suffix and tally counts. */
    public Map<String, Integer> tallyStrings(String[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int y = 394443849;
        int x = bits ^ 0x1782bc49;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = values[i];
            int h = key == null ? 0 : key.hashCode();
            // mix takes in each key's hashCode with wraparound, as (mix + h) * 231 + x * x, so the
            // order of keys affects every later suffix.
            mix = (mix + h) * 231 + x * x;
            y -= mix ^ mix;
            // Signed test: when the bit-reversed x XOR y exceeds mix, y absorbs a rotation and a
            // multiple of x; otherwise x is rebuilt from state and y.
            if ((Integer.reverse(x) ^ y) > mix) {
                y += Integer.rotateLeft(x, x & 0x1f) ^ (x + mix) * 407;
            } else {
                x = (state | y) ^ y & 0x192;
            }
            x ^= mix - h;
            String base = key == null ? "" : key.trim();
            int pick = Integer.rotateLeft(y, 5) ^ mix ^ x;
            String hex = Integer.toHexString(pick & 31);
            // The map key is the trimmed input plus a 0..31 hex suffix; equal trimmed inputs share
            // an entry only if their suffixes match, and null inputs count under the suffix alone.
            String out = base + hex;
            Integer prev = map.get(out);
            map.put(out, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /** Scrambles ints with a local accumulator. */
    public int[] scrambleInts(int[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int y = 394443676;
        int x = swapped ^ 0x1782bb9c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // mix is shifted left by v's low five bits, so values that agree in those bits shift
            // it by the same amount.
            y ^= ((state | y) ^ y & 0x33e) + (mix << (v & 0x1f));
            int t = x ^ mix * v + (y ^ mix);
            mix = (mix ^ mix - y) - t ^ t + v;
            int rounds = 1;
            // Runs once with next 0; rotateRight(mix, 0) is mix itself, so the test is just mix >
            // 12.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(mix, next & 0x1f) > 12) {
                    mix ^= y + t;
                } else {
                    y ^= t + next - (y ^ next);
                }
                rounds = next;
            }
            int u = y + v;
            // Signed test with wraparound: when u * 393 is below mix, t becomes u; otherwise mix
            // absorbs v, t and mix squared.
            if (u * 393 < mix) {
                Integer.reverseBytes(y);
                t = u;
            } else {
                mix ^= (v ^ t) + mix * mix;
            }
            x = t ^ Integer.rotateLeft(t, t & 0x1f);
            // Each output combines y, x and mix, and these carry over between elements, so out[i]
            // depends on every earlier value too.
            out[i] = Integer.rotateLeft(y, 17) - x ^ mix;
        }
        return out;
    }

    /** Scrambles ints using a shifted local state. */
    public int[] scrambleIntsAlt(int[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int y = 394443285;
        int x = swapped ^ 0x1782ba15;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix -= y ^ mix;
            // sel is the low two bits of y * x: 0 subtracts two state-and-x terms from mix, 1
            // resets mix to (y + v) * 357, and 2 or 3 fold a shifted y and 2 * mix into y.
            int sel = y * x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y ^= (y << (x & 0x1f)) + (mix + mix);
                } else {
                    mix = (y + v) * 357;
                }
            } else {
                int cur = state;
                mix -= ((x | cur) ^ x & 0x3d8) + ((cur | x) ^ x & 0x150);
            }
            // Precedence groups this as x + ((x | v) ^ (x & 0x7d) ^ (y + y)).
            int t = x + ((x | v) ^ x & 0x7d ^ y + y);
            y = y - t ^ mix - v;
            x = t - (mix + y);
            // mix, x and y persist across elements, so each output depends on all earlier inputs
            // as well as the current one.
            out[i] = Integer.rotateLeft(y, 1) ^ mix ^ x;
        }
        return out;
    }

    /** Returns trimmed keys with a hex suffix and their counts. */
    public Map<String, Integer> tallyHexKeys(String[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int y = 394443312;
        int x = swapped ^ 0x1782ba30;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = values[i];
            // Null entries hash as 0; the hashCode reaches y only through a rotation amount, h &
            // 0x1f.
            int h = key == null ? 0 : key.hashCode();
            int t = y - ((state | y) ^ y & 0x101);
            y = t - ((mix >>> (t & 0x1f)) + Integer.rotateRight(mix, h & 0x1f));
            int u = x * y + (x + mix) * 251;
            int shift = mix & 0x1f;
            x = u + (u >> shift ^ mix << shift);
            // The x terms cancel, so mix becomes -(mix * y) with wraparound.
            mix = x - x - mix * y;
            // Signed test, so every negative y ^ mix takes the first branch, which rebuilds mix
            // from state and x; otherwise state is subtracted from x.
            if ((y ^ mix) < 29) {
                mix = (state | x) ^ x & 0x12d;
            } else {
                x -= state;
            }
            String base = key == null ? "" : key.trim();
            int pick = Integer.rotateLeft(y, 4) - x ^ mix;
            String hex = Integer.toHexString(pick & 31);
            // Composite key of trimmed string and a 0..31 hex suffix, counted in first-insertion
            // order as in the other tally methods.
            String out = base + hex;
            Integer prev = map.get(out);
            map.put(out, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /** Scrambles bytes with a local seed. */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int x = seed ^ state;
        int swapped = Integer.reverseBytes(x);
        int y = 394443868;
        int z = swapped ^ 0x1782bc5c;
        // At most 32 bytes are read; the output has the same length, and it is empty for null
        // input.
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int[] arr = new int[3];
            int zero = arr[0] = z ^ z;
            int shift = z & 0x1f;
            arr[1] = y << shift;
            arr[2] = state + z;
            int j = 0;
            int rounds;
            // Walks arr[0], arr[1] and arr[2]; each pass overwrites x without reading it, so on
            // exit x depends on arr[2] = state + z, and rounds is left at 3 for the next loop.
            while (true) {
                rounds = 3;
                if (j >= 3) {
                    break;
                }
                x = (y + z) * 597 ^ (arr[j] + z) * 457;
                j++;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes, each lowering x by its popcount-folded self plus y rotated by z's
                // low bits, then multiplying y by 1 + z.
                x -= (Integer.bitCount(x) ^ x) + Integer.rotateRight(y, shift);
                y += y * z;
                rounds = next;
            }
            // The byte enters only as a rotation amount: b & 0x1f takes its low five bits after
            // sign extension, e.g. -1 gives 31, so bytes sharing those bits rotate z the same way.
            z = Integer.rotateRight(z, b & 0x1f) + zero;
            int cur = state;
            int t = x + z ^ z << (cur & 0x1f) ^ y;
            x = t - t;
            y = t ^ ((z | z) ^ z & 0x2b8) - (cur ^ z);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 30) - z ^ x);
        }
        return out;
    }

    /** Derives a printable digest string from the reversed input. */
    public String digestString(String input) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int y = 394443586;
        int x = rev ^ 0x1782bb42;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 0x1f;
            // shift is c's low five bits, e.g. 'A' (65) gives shift 1 and bitCount 2, so x becomes
            // (x ^ 2) + (x >>> 1).
            x = (x ^ Integer.bitCount(c)) + (x >>> shift);
            Integer.rotateLeft(x, shift);
            // Four subtractions of 2 * mix equal y -= 8 * mix with wraparound.
            for (int k = 0; k < 4; k++) {
                y -= mix + mix;
            }
            int t = mix + ((Integer.reverseBytes(mix) ^ mix) - (Integer.bitCount(mix) ^ y));
            // x + t - (x - t) simplifies to 2 * t under wraparound arithmetic, so mix doubles t.
            mix = x + t - (x - t);
            // Printable char in 32..95 per input char, taken from the low six bits of the mix.
            sb.append((char) (((Integer.rotateLeft(y, 10) ^ mix ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Computes a hash for a matrix of ints. */
    public long matrixHash(int[][] matrix) {
        int mix = state;
        int y = Integer.reverseBytes(mix) ^ 0x1782b926;
        // At most 16 rows are read, null rows are skipped, and rows may differ in length; each
        // row's first m entries, m up to 16, are read right to left, so matrix[i][m - 1] comes
        // first.
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][m - 1 - j];
                int t = mix + (394443046 >>> (state & 0x1f));
                int rounds = 2;
                // Two passes that update y from itself and set t from y, independent of v.
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    y ^= (y | 0x1782b926) ^ y & 0xbb;
                    t = y ^ 0x1782b926;
                    rounds = next;
                }
                for (int k = 0; k < 2; k++) {
                    // Two passes subtracting a term built from state and the byte-reversed t, then
                    // adding a multiple of state.
                    t = t - (state ^ 0x1782b926 ^ (0x1782b926 ^ Integer.reverseBytes(t))) + state * 394443046;
                }
                int u = y - (Integer.bitCount(state) ^ t);
                // v enters here, setting mix for the next element.
                mix = t - (394443046 - v);
                y = u - Integer.rotateLeft(394443046, state & 0x1f);
            }
        }
        // rotateLeft(constant, 31) ^ mix ^ y fills the high 32 bits; the low 32 bits are the
        // constant masked to 32 bits, so results differ only in their upper half.
        return (long) (Integer.rotateLeft(394443046, 31) ^ mix ^ y) << 32 ^ 394443046 & 0xffffffffL;
    }

    /** Computes a simple fingerprint for a string with a seed. */
    public int fingerprintString(String input, int seed) {
        int x = seed ^ state;
        int swapped = Integer.reverseBytes(x);
        int y = 394443496;
        int z = swapped ^ 0x1782bae8;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x + y;
            int u = y ^ (y + t) * 719 + (y + z) * 987;
            // Four passes, rereading state each time; when (z | state) ^ (z & 0x154) differs from
            // z, t is remixed with u, otherwise z drops by a multiple of u.
            for (int k = 0; k < 4; k++) {
                int cur = state;
                if (((z | cur) ^ z & 0x154) != z) {
                    t ^= (u | u) ^ u & 0x1ae ^ z + u;
                } else {
                    z -= (u + u) * 799 - cur * u;
                }
            }
            y = u + (Integer.rotateRight(t, t & 0x1f) - (t - z));
            int w = y + c ^ z * c;
            int cur = state;
            // Signed test of w - state against z: on success w is remixed with state and c's bit
            // count, otherwise z loses y rotated by w's low bits.
            if (w - cur >= z) {
                w = w ^ (y ^ y) + cur * w ^ (Integer.bitCount(c) ^ z);
            } else {
                z -= Integer.rotateRight(y, w & 0x1f);
            }
            x = w ^ state * y;
        }
        // For empty input the result comes from the seed-derived starting x, y and z alone.
        return Integer.rotateLeft(y, 23) - z ^ x;
    }

    /** Mixes ints, then insertion-sorts them in descending or ascending order. */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int mix = state;
        int x = 0x1782ba82 ^ Integer.reverseBytes(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state * mix;
            for (int j = 0; j < 3; j++) {
                // x is unchanged inside, so three passes equal mix -= 3 * (x >>> (state & 0x1f)).
                mix -= x >>> (state & 0x1f);
            }
            int u = Integer.rotateLeft(t, state & 0x1f) - (t & 0x212 ^ (t | x));
            int cur = state;
            int w = u + (mix >>> (u & 0x1f) ^ (mix + cur) * 581);
            mix -= w + v;
            // sel comes from the low two bits of (mix | w) ^ (mix & 0x317), choosing how mix or x
            // is updated before the output is formed.
            int sel = ((mix | w) ^ mix & 0x317) & 3;
            if (sel != 0) {
                int d;
                int hi;
                int lo;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x = Integer.rotateRight(mix, v & 0x1f);
                        } else {
                            d = Integer.rotateLeft(mix, mix & 0x1f);
                            mix -= d;
                        }
                    } else {
                        hi = Integer.rotateRight(mix, cur & 0x1f);
                        lo = w << (v & 0x1f);
                        d = hi - lo;
                        mix -= d;
                    }
                } else {
                    hi = x ^ mix;
                    lo = w ^ w;
                    d = hi - lo;
                    mix -= d;
                }
            } else {
                mix += (Integer.reverseBytes(mix) ^ mix) + (state + mix) * 411;
            }
            out[i] = Integer.rotateLeft(w, 15) ^ mix ^ x;
        }
        // Insertion sort of the mixed outputs, not the inputs, so out[i] no longer lines up with
        // values[i]; equal values keep their order. E.g. [3, 1, 2] becomes [1, 2, 3] ascending or
        // [3, 2, 1] descending.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Computes a matrix hash with a different mix. */
    public long digestMatrixAlt(int[][] arr) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int y = 394443157;
        int x = rev ^ 0x1782b995;
        int n = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = arr[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Same traversal as matrixHash: up to 16 non-null rows, each read right to left
                // over its first 16 entries.
                int v = arr[i][m - 1 - j];
                int rounds = 2;
                while (--rounds > 0) {
                }
                int shift = v & 0x1f;
                // y is recomputed from mix, v's low five bits and x, so its earlier value reaches
                // later elements only through x.
                y = Integer.rotateLeft(mix, shift) + x * x;
                int t = (mix | v) ^ mix & 0x1b1 ^ y - y;
                x = t ^ (y + t) * 343;
                // mix is never reassigned in this method, so it holds state throughout; sel = (x -
                // mix) & 3 picks whether y is reset, x gains state plus mix, y gains a multiple of
                // v + mix, or x is remixed.
                int sel = x - mix & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            x ^= (x + y) * 779 ^ Integer.rotateLeft(y, y & 0x1f);
                        } else {
                            y += (v + mix) * 201;
                        }
                    } else {
                        x += state + mix + (x ^ x);
                    }
                } else {
                    y = mix >>> shift;
                }
            }
        }
        // High 32 bits hold rotateLeft(y, 7) + x ^ mix; the low 32 bits are y, zero-extended by
        // the mask.
        return (long) (Integer.rotateLeft(y, 7) + x ^ mix) << 32 ^ y & 0xffffffffL;
    }

    /** Applies a single-value mix keyed by state. */
    public int mixSingle(int v) {
        int x = state ^ v;
        int y = Integer.bitCount(x) ^ 0x1782bb3f;
        // y - (y + y) equals -y with wraparound, so z is the negated y.
        int z = y - (y + y);
        int p;
        int q;
        if ((0x1782bb3f ^ z) == 394443583) {
            x ^= 394443583 + v;
            p = Integer.reverse(v) ^ 0x1782bb3f;
            q = 394443583 * z;
        } else {
            // Shifting by 31 keeps only z's lowest bit, moved into the sign position: odd z gives
            // 0x80000000, even z gives 0.
            p = z << 31;
            q = x ^ z;
        }
        int t = z ^ p - q;
        int u = t - ((Integer.highestOneBit(v) ^ 0x1782bb3f) + Integer.rotateRight(t, t & 0x1f));
        int w = x + Integer.rotateRight(394443583, u & 0x1f) + 394443583;
        // Apart from w and u, every term is built from constants, so the result varies with v and
        // state only through w and u.
        return Integer.reverseBytes(394443583) ^ 0x1782bb3f ^ w ^ Integer.rotateLeft(394443583, 16) + u;
    }

    /** Buckets mixed values into nine buckets by a computed hash. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int y = 394443572;
        int x = rev ^ 0x1782bb34;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys in ascending order.
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 3;
            // Three passes; mix - mix is 0, so the test is x <= 0, which chooses between
            // subtracting a bit-reversed mix and multiplying x by mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix - mix >= x) {
                    x -= Integer.reverse(mix) ^ mix;
                } else {
                    x = x * mix ^ mix >> (mix & 0x1f);
                }
                rounds = next;
            }
            for (int j = 0; j < 3; j++) {
                // Three passes; when (y + y) * 659 exceeds mix, mix -= mix + v sets mix to -v,
                // otherwise y absorbs a shifted y and mix ^ j.
                if ((y + y) * 659 > mix) {
                    mix -= mix + v;
                } else {
                    y += y >> (mix & 0x1f) ^ (mix ^ j);
                }
            }
            int t = mix ^ ((y | x) ^ y & 0x5d) + state * x;
            int u = t + ((t + x) * 941 - ((t | y) ^ t & 0x2d0));
            x -= Integer.rotateRight(u, v & 0x1f);
            mix = u ^ u + u;
            y -= (y + x) * 779;
            // Masking off the sign bit makes the value non-negative before % 9, so bucket is in
            // 0..8; e.g. a masked value of 20 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(y, 8) ^ mix ^ x) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Lists are created on first use, so only non-empty buckets appear; each list holds v
            // ^ x, not the raw input, in input order.
            list.add(Integer.valueOf(v ^ x));
        }
        return map;
    }

    /** Combines two ints with the gcd of two derived positive values. */
    public long pairHash(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.bitCount(x) ^ 0x1782bb45;
        int cur = state;
        int z = y - (y + cur);
        int w = 394443589 - (cur + x ^ z * x);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (x << (next & 0x1f) < z) {
                z += Integer.highestOneBit(w) ^ x;
            } else {
                z = state ^ w ^ Integer.rotateLeft(x, w & 0x1f);
            }
            rounds = next;
        }
        int t = (z ^ x) + (Integer.highestOneBit(w) ^ x);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // the low byte of x or w plus 1 puts both operands in 1..2147483904, so the Euclid loop
        // starts from two positive numbers.
        long val = Math.abs((long) a) + (x & 0xff) + 1L;
        long other = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass turns (val, other) into (other, val % other); when the new val is 0, prev
            // is the gcd. E.g. 5 and 8 go to (8, 5), (5, 3), (3, 2), (2, 1), (1, 0), and the
            // method returns 1 XOR the mix term.
            long prev = val;
            val = other;
            if (val == 0L) {
                // The int mix term is sign-extended to long before the XOR, so a negative term
                // sets all upper 32 bits of the result.
                return prev ^ (x ^ Integer.rotateLeft(w, 20) + t);
            }
            other = prev % val;
        }
    }

    /** Prefixes each key and appends a computed hex suffix; values are kept as strings. */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int y = 394443356;
        int x = rev ^ 0x1782ba5c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map, and a null prefix becomes the empty string.
        if (input == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the four-char string "null", so such
            // entries hash and print as that text.
            String key = String.valueOf(e.getKey());
            String value = String.valueOf(e.getValue());
            int h = key.hashCode();
            // The y terms cancel, leaving mix = mix * (1 - h) with wraparound, so a key whose
            // hashCode is 1 resets mix to 0.
            mix += y - y - mix * h;
            int t = y ^ y * x;
            int u = t ^ (t - h ^ (mix + t) * 135);
            int merged = u | mix;
            x = (u & 0x3d0 ^ merged) - Integer.rotateLeft(x, h & 0x1f);
            int w = u ^ (merged ^ mix & 0xdf);
            // Unsigned shift of w by state's low bits, then a signed comparison with mix picks
            // between rotating and remixing mix or setting y to -x.
            if (w >>> (state & 0x1f) > mix) {
                y = Integer.rotateRight(mix, w & 0x1f) ^ (x ^ x);
                mix ^= Integer.rotateLeft(mix, y & 0x1f) + (h + y);
            } else {
                y = w - (w + x);
            }
            // The suffix is the full hex form of an int, 1 to 8 digits, with negative values
            // giving 8. Entries follow the input's iteration order; if two entries build the same
            // key, the later value replaces the earlier one, and the key keeps its first position.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(y, 10) + x ^ mix), value);
        }
        return out;
    }

    /** Mixes ints, then insertion-sorts them in descending or ascending order. */
    public int[] mixAndSortCopy(int[] values, boolean descending) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int y = 394443474;
        int x = swapped ^ 0x1782bad2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y + ((x + y) * 415 - (x - mix));
            int cur = state;
            int u = x + x * cur;
            // + binds tighter than &, so sel is the low two bits of mix + state; 0 folds v into t,
            // and 1, 2 and 3 each XOR a different derived d into mix.
            int sel = mix + cur & 3;
            if (sel != 0) {
                int d;
                int hi;
                int lo;
                if (sel != 1) {
                    if (sel != 2) {
                        d = Integer.rotateRight(mix, cur & 0x1f) ^ u << (u & 0x1f);
                    } else {
                        hi = t >>> (v & 0x1f);
                        lo = Integer.rotateRight(mix, cur & 0x1f);
                        d = hi + lo;
                    }
                } else {
                    hi = (u | u) ^ u & 0x199;
                    lo = u - v;
                    d = hi + lo;
                }
                mix ^= d;
            } else {
                t ^= (mix | v) ^ mix & 0x24e;
            }
            if (u - u != 16) {
                u ^= (u | v) ^ u & 0x26f;
                mix ^= mix + mix ^ mix - t;
            } else {
                t += (mix ^ u) + (v + u);
            }
            int p = mix * t;
            x = u - (p - p);
            y = t - x;
            // mix is rebuilt from state and x after each element, so its earlier value reaches the
            // next element only through x and y.
            mix = (state | x) ^ x & 0x1ed;
            out[i] = Integer.rotateLeft(y, 11) ^ mix ^ x;
        }
        // Sorts the mixed outputs in place with the same stable insertion sort as mixAndSortInts.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Hashes the reversed string (up to 64 chars) with a seed. */
    public int hashStringInt(String input, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverse(x);
        int y = 394443370;
        int z = rev ^ 0x1782ba6a;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads up to 64 chars from index n - 1 down to 0.
            char c = s.charAt(n - 1 - i);
            int t = y + x;
            Integer.reverse(state);
            int j = 0;
            int rounds;
            // Applies t ^= rotateLeft(t, state & 0x1f) twice and leaves rounds at 2 for the loop
            // that follows.
            while (true) {
                rounds = 2;
                if (j >= 2) {
                    break;
                }
                t ^= Integer.rotateLeft(t, state & 0x1f);
                j++;
            }
            // Two passes with next 1 and then 0; when (x | state) ^ (x & 0x4a) equals next, x
            // absorbs t and y, otherwise y is adjusted by t and state's top bit.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int cur = state;
                if (((x | cur) ^ x & 0x4a) == next) {
                    x = x - t + y * t;
                } else {
                    y += ((x | t) ^ x & 0x108) - (Integer.highestOneBit(cur) ^ t);
                }
                rounds = next;
            }
            int u = t + (y - state - (Integer.reverse(y) ^ t));
            int w = u + x;
            int r = w * 477 + Integer.rotateLeft(u, c & 0x1f);
            y = r + (Integer.rotateRight(u, r & 0x1f) ^ Integer.rotateLeft(u, u & 0x1f));
            // z is rewritten for each char from u, w, c and x, so only its last value affects the
            // result.
            z = u + (w + (c ^ x));
        }
        return Integer.rotateLeft(y, 11) - z ^ x;
    }

    /** Generates up to 64 longs, as many as the count allows. */
    public List<Long> generateLongs(int count) {
        int x = state ^ count;
        int bits = Integer.bitCount(x);
        int y = 394443594;
        int z = bits ^ 0x1782bb4a;
        List<Long> list = new ArrayList<Long>();
        // count is clamped to 0..64: -5 gives an empty list and 100 gives 64 values. count also
        // seeds x, so the first 10 values of generateLongs(20) need not equal generateLongs(10).
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = y + (x + y);
            int u = x & 0x1f0 ^ (x | t) ^ (Integer.reverse(z) ^ t) ^ t;
            x = (z >>> (state & 0x1f)) + (u >>> (z & 0x1f));
            int w = u - (Integer.highestOneBit(z) ^ u);
            y = w + (state + w) * 207;
            int r = (y + x) * 149 + (y ^ x);
            z = r + (Integer.reverseBytes(x) ^ r);
            // Each long packs rotateLeft(y, 13) + z ^ x into the high 32 bits and y,
            // zero-extended, into the low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 13) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /** Scrambles bytes with a seed, branching on each byte. */
    public byte[] scrambleBytesAlt(byte[] bytes, int seed) {
        int x = seed ^ state;
        int swapped = Integer.reverseBytes(x);
        int y = 394443298;
        int z = swapped ^ 0x1782ba22;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // The byte is sign-extended for the comparison, so only int values of z ^ x in
            // -128..127 can match it.
            if ((z ^ x) == b) {
                int t = y ^ (Integer.lowestOneBit(x) ^ x);
                int u = z ^ b;
                y = t - (u ^ u);
            } else {
                z -= Integer.highestOneBit(b) ^ y ^ (Integer.reverseBytes(y) ^ z);
            }
            int cur = state;
            int t = z + (x + cur) * 493;
            x ^= (x + b) * 913 + (t ^ x);
            // sel is the low two bits of x - y: 0 folds t, b and y squared into y, 1 sets x to t,
            // and 2 or 3 XOR state into y.
            int sel = x - y & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y ^= cur;
                } else {
                    x ^= t ^ x;
                }
            } else {
                y ^= t ^ b ^ y * y;
            }
            z = Integer.reverse(cur) ^ x;
            y -= b ^ x;
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 1) ^ x ^ z);
        }
        return out;
    }

    /** Hashes up to 32 longs, last first. */
    public long hashLongs(long[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int y = 394443580;
        int x = bits ^ 0x1782bb3c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first n values from index n - 1 down to 0.
            long v = values[n - 1 - i];
            // Folds the long into 32 bits by XORing its halves, e.g. 0x0000000100000002L gives 3.
            int folded = (int) (v ^ v >>> 32);
            int t = x ^ (Integer.lowestOneBit(folded) ^ y) - (Integer.lowestOneBit(y) ^ x);
            // mix is shifted left by its own low five bits, which can flip its sign; the signed
            // test then picks between changing y and remixing mix.
            if (mix << (mix & 0x1f) >= y) {
                y ^= mix >>> (folded & 0x1f);
            } else {
                mix -= state + t ^ ((mix | y) ^ mix & 0x1a1);
            }
            x = t ^ Integer.rotateRight(mix, y & 0x1f) - (t >>> (state & 0x1f));
            int rot = Integer.rotateRight(x, folded & 0x1f);
            int shift = rot & 0x1f;
            y = rot ^ Integer.rotateLeft(x, shift) + (x >>> shift);
            mix ^= (mix | mix) ^ mix & 0xd8;
            Integer.rotateRight(x, state & 0x1f);
            Integer.bitCount(x);
            // Three subtractions, each of y rotated by y's low bits; y is fixed inside, so each
            // removes the same amount.
            for (int j = 0; j < 3; j++) {
                mix -= Integer.rotateLeft(y, y & 0x1f);
            }
        }
        // High 32 bits hold rotateLeft(y, 23) - x ^ mix; the low 32 bits hold y, zero-extended.
        return (long) (Integer.rotateLeft(y, 23) - x ^ mix) << 32 ^ y & 0xffffffffL;
    }

    /** Hashes a string (up to 64 chars) with a seed. */
    public int hashStringKeyed(String input, int seed) {
        int x = seed ^ state;
        int swapped = Integer.reverseBytes(x);
        int y = 394443793;
        int z = swapped ^ 0x1782bc11;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // z loses y rotated by its own low bits, XORed with (y | c) ^ (y & 0x100); chars are
            // read forward, up to 64.
            z -= Integer.rotateRight(y, y & 0x1f) ^ ((y | c) ^ y & 0x100);
            int t = x ^ ((y + x) * 43 ^ x >> (z & 0x1f));
            x = t + (t - t);
            // Signed test: shifting z by state's low bits can change its sign, which decides
            // whether z absorbs (x + c) * 157 or y absorbs c.
            if (z << (state & 0x1f) >= z) {
                z = z + (x + c) * 157 ^ Integer.lowestOneBit(c);
            } else {
                y += c + y ^ z - z;
            }
            int rounds = 4;
            // Four passes with next from 3 down to 0, each remixing y with x and state and then
            // folding (y | next) ^ (y & 0xd) into z.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int cur = state;
                y ^= x * cur + (x >>> (cur & 0x1f));
                z ^= (y | next) ^ y & 0xd;
                rounds = next;
            }
        }
        return Integer.rotateLeft(y, 18) + z ^ x;
    }

    /** Scrambles ints with a rolling local state. */
    public int[] scrambleIntsRolling(int[] values) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int y = 394443869;
        int x = rev ^ 0x1782bc5d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 3;
            // Three passes with rounds 3, 2 and 1, each XORing y * v into x and then adding x ^
            // rounds to y.
            do {
                x ^= mix ^ mix ^ y * v;
                y += y - y + (x ^ rounds);
            } while (--rounds > 0);
            int t = y + Integer.rotateLeft(y, state & 0x1f);
            int u = x + mix;
            // Exact test of x + mix against the current value; on equality t and mix are rebuilt,
            // otherwise x drops by mix shifted by v's low five bits.
            if (u == v) {
                t = (mix + v) * 381 + (x - mix);
                mix ^= u * 363 - Integer.rotateLeft(x, mix & 0x1f);
            } else {
                x -= mix << (v & 0x1f);
            }
            int w = t ^ (t ^ v) + (x - state);
            y = w + w - (w ^ Integer.lowestOneBit(v));
            mix += mix << (v & 0x1f) ^ y - x;
            // The output combines y, x and mix, which carry forward, so each entry depends on all
            // earlier values.
            out[i] = Integer.rotateLeft(y, 21) + x ^ mix;
        }
        return out;
    }

    /** Mixes each int with a running local state. */
    public int[] mixInts(int[] values) {
        int mix = state;
        Integer.bitCount(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int y = 394443272;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.bitCount(state) ^ y ^ mix * mix;
            // mix ^ y ^ mix cancels down to y, so mix simply becomes y here.
            mix ^= y ^ mix;
            int u = t + (t - y - (v ^ t));
            int w = u - ((mix + mix) * 859 - mix * u);
            int rounds = 2;
            do {
                // Two passes; the signed test w + y < 24 chooses between folding the bit-reversed
                // y into y and adding shifted mix terms.
                if (w + y < 24) {
                    y ^= Integer.reverse(y) ^ w;
                } else {
                    y += (mix >> (y & 0x1f)) + ((y | y) ^ y & 0x146);
                }
            } while (--rounds > 0);
            int r = w - (state + w) * 335;
            // r folds state into w with wraparound, and the output XORs it with y rotated by 2 and
            // mix.
            out[i] = Integer.rotateLeft(y, 2) ^ mix ^ r;
        }
        return out;
    }

    /** Combines two ints using state. */
    public int combineBitsAlt(int a, int b) {
        // a and b appear only as a ^ b, so argument order does not matter, and the bit reversal
        // spreads low input bits into high positions.
        int rev = Integer.reverse(a ^ b ^ state);
        int y = 394443312;
        int x = rev ^ 0x1782ba30;
        int t = (state | x) ^ x & 0x17d ^ x * 394443312;
        int u = x + t * t;
        int w = t ^ (394443312 << (t & 0x1f) ^ Integer.rotateRight(u, 16));
        int r = u - (394443312 >>> (u & 0x1f));
        int cur = state;
        // The branch either replaces r with a value built from state or rebuilds y from r, and the
        // return reads both r and y.
        if (((w | cur) ^ w & 0x12) >= w) {
            r = 788886624 + (cur ^ 0x1782ba30);
        } else {
            y = 394443312 + (Integer.reverseBytes(r) ^ r);
        }
        // Precedence groups this as (w - rotateRight(r, y & 0x1f)) ^ (rotateLeft(y, 7) + r).
        return w - Integer.rotateRight(r, y & 0x1f) ^ Integer.rotateLeft(y, 7) + r;
    }

    /** Hashes up to 32 longs, last first, with a different mix. */
    public long hashLongsAlt(long[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int y = 394443435;
        int x = swapped ^ 0x1782baab;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads values last first, folding each long into 32 bits by XORing its high and low
            // halves.
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int shift = folded & 0x1f;
            int shifted = mix << shift;
            int t = x ^ ((y + y) * 169 ^ shifted);
            int u = y - (shifted - (y >> shift));
            // sel = (u - t) & 3: 0 adds 2 * t to u, 1 adds a masked u minus 2 * t to u, and 2 or 3
            // reset mix to u rotated by state's low bits.
            int sel = u - t & 3;
            int d;
            if (sel != 0) {
                if (sel != 1) {
                    mix = Integer.rotateRight(u, state & 0x1f);
                } else {
                    d = ((u | u) ^ u & 0x18d) - (t + t);
                    u += d;
                }
            } else {
                d = t + t;
                u += d;
            }
            int w = u + (mix + mix);
            x = t ^ t + folded;
            y = w + (w - folded ^ x * mix);
        }
        // High 32 bits hold rotateLeft(y, 15) ^ mix ^ x; the low 32 bits hold y, zero-extended.
        return (long) (Integer.rotateLeft(y, 15) ^ mix ^ x) << 32 ^ y & 0xffffffffL;
    }

    /** Combines two ints with the gcd of two derived positive values, with a different mix. */
    public long pairHashAlt(int a, int b) {
        int x = a ^ b ^ state;
        int y = 0x1782bc2d ^ Integer.reverse(x);
        int t = Integer.reverse(state) ^ x;
        int w = Integer.rotateRight(y, y & 0x1f) ^ t * t + (t + x) * 11 - y;
        // Runs once, shifting y by a's low five bits, so a affects y directly here as well as
        // through x.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int u = y - (y << (a & 0x1f) ^ Integer.rotateLeft(w, w & 0x1f));
            y = u + x ^ (w + u) * 767;
            rounds = next;
        }
        // Same bounds as in pairHash: both operands are in 1..2147483904, so Euclid's loop ends
        // with their gcd in prev.
        long val = Math.abs((long) a) + (x & 0xff) + 1L;
        long other = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = val;
            val = other;
            if (val == 0L) {
                // The gcd is XORed with a sign-extended int mix term, which sets the upper 32 bits
                // when that term is negative.
                return prev ^ (x ^ Integer.rotateLeft(w, 25) + y);
            }
            other = prev % val;
        }
    }

    /** Produces mixed ints, one per input, insertion-sorted in descending or ascending order. */
    public int[] mixAndSortRotated(int[] values, boolean descending) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int y = 394443625;
        int x = rev ^ 0x1782bb69;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = Integer.rotateLeft(mix, y & 0x1f);
            x = Integer.rotateRight(mix, x & 0x1f) ^ rot;
            int t = y ^ (y + mix) * 673 + (Integer.lowestOneBit(y) ^ mix);
            for (int j = 0; j < 3; j++) {
                int d;
                // Signed test with wraparound: when x * mix is at least 8, t is replaced by mix
                // shifted down and d is mix + x; otherwise d mixes t and mix.
                if (x * mix >= 8) {
                    t = mix >>> (x & 0x1f);
                    d = mix + x;
                } else {
                    d = (t + mix) * 683 ^ ((mix | t) ^ mix & 0x81);
                }
                t ^= d;
            }
            int u = t ^ (state ^ mix);
            y = u + ((u ^ mix) - (Integer.highestOneBit(u) ^ u));
            out[i] = Integer.rotateLeft(y, 17) - x ^ mix;
        }
        // Stable insertion sort of the mixed outputs, as in mixAndSortInts.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Blends two ints using state. */
    public int blendInts(int a, int b) {
        // a and b also appear alone later, in (x | a) and a ^ t, so swapping them can change the
        // result.
        int x = b ^ a ^ state;
        int y = Integer.reverseBytes(x) ^ 0x1782bc4a;
        // Runs once with next 0; the signed test compares x against the byte-reversed constant
        // XORed with x.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.reverseBytes(394443850) ^ x) >= x) {
                y -= ((x | a) ^ x & 0x301) + 385199;
            } else {
                x ^= x * next;
            }
            rounds = next;
        }
        int t = 0x1782bc4a ^ 394443850 * x;
        int cur = state;
        int u = x - ((a ^ t) + (y - cur));
        // Precedence groups this as rotateLeft(t, 3) ^ (u + (state + u) * 981) ^ y.
        return Integer.rotateLeft(t, 3) ^ u + (cur + u) * 981 ^ y;
    }

    /** Hashes the reversed string (up to 64 chars) with a seed using a light mix. */
    public int hashStringLight(String input, int seed) {
        int x = seed ^ state;
        int y = Integer.bitCount(x) ^ 0x1782ba88;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x + x * y;
            if (394443400 - y >= 1) {
                Integer.rotateRight(t, state & 0x1f);
            }
            // x loses t shifted right by c's low five bits; for a space (32) the shift is 0, so x
            // becomes t - t = 0.
            x = t - (t >>> (c & 0x1f));
            // y depends only on x's lowest set bit, and it equals the constant alone when x is 0.
            y = Integer.lowestOneBit(x) ^ 0x1782ba88;
        }
        return Integer.rotateLeft(394443400, 4) ^ x ^ y;
    }

    /** Returns the last index among the first 32 values whose mixed value equals the target, or -1. */
    public int findIndexRotated(int[] values, int target) {
        int x = state ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 394443948;
        int z = swapped ^ 0x1782bcac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // shift comes from the previous element's x, so each step's rotation depends on
            // earlier values.
            int shift = x & 0x1f;
            int t = z ^ Integer.rotateRight(y, shift);
            y = t & 0x33b ^ (t | y) ^ (v + y) * 439 ^ y;
            Integer.lowestOneBit(y);
            // u is y with its lowest bit flipped.
            int u = y ^ 1;
            x += Integer.lowestOneBit(y) ^ x ^ y << shift;
            z = u + (u ^ x ^ Integer.rotateLeft(u, u & 0x1f));
            int rounds = 2;
            // Two passes with next 1 and then 0, rereading state; z absorbs shifted x and (x + z)
            // * 701, and y absorbs state + x and a rotation of x.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int cur = state;
                z -= (x >>> (cur & 0x1f)) + (x + z) * 701;
                y -= cur + x ^ Integer.rotateRight(x, next & 0x1f);
                rounds = next;
            }
            // A later match overwrites idx, so the highest matching index is returned, or -1 if
            // none.
            if ((Integer.rotateLeft(y, 6) + z ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Splits the string (up to 64 chars) into segments where three mixed bits are clear. */
    public List<String> splitForward(String input) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int y = 394443052;
        int x = bits ^ 0x1782b92c;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads up to 64 chars forward, so joining the segments gives back the first 64 chars
            // in order.
            char c = s.charAt(i);
            Integer.rotateLeft(mix, y & 0x1f);
            mix ^= x - state;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rounds = next;
            }
            y = x * c + (mix + x) * 727;
            x -= (y << (c & 0x1f)) - ((x | y) ^ x & 0x34);
            sb.append(c);
            // A boundary needs the low three bits of the mix to be 0, and the char is already
            // appended, so it ends the current segment.
            if (((Integer.rotateLeft(y, 22) ^ mix ^ x) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Scales each double by a mixed factor in 1..128 divided by (|x| + 1). */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int y = 394443508;
        int x = rev ^ 0x1782baf4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] arr = new int[2];
            // Only the low 32 bits of the raw double bits feed the mix, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = y ^ x - bits;
            int cur = state;
            int u = mix - (x - cur + (x >>> (cur & 0x1f)));
            mix = u - ((u >> (x & 0x1f)) - (Integer.reverse(t) ^ t));
            arr[0] = t << (t & 0x1f);
            arr[1] = mix * bits;
            // Two passes subtract terms built from arr[0] (t shifted by itself) and arr[1] (mix
            // times bits).
            for (int j = 0; j < 2; j++) {
                t -= mix << (t & 0x1f) ^ t - arr[j];
            }
            y = t ^ bits * x;
            // Same scaling rule as scaleDoubles: the factor is in 1..128 and the divisor |x| + 1
            // is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(y, 16) ^ mix ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Mixes ints, then selection-sorts them in descending or ascending order. */
    public int[] mixAndSelectionSort(int[] values, boolean descending) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int y = 394443415;
        int x = bits ^ 0x1782ba97;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y & 0x93 ^ (y | y) ^ y * x;
            // sel is the low two bits of (t | x) ^ (t & 0x35d): 0 rebuilds x from mix, v, state
            // and t, 1 multiplies t by v, 2 sets t to (t + mix) * 397, and 3 XORs a rotation of x
            // into t.
            int sel = ((t | x) ^ t & 0x35d) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x ^= (t + t) * 713 ^ Integer.rotateRight(x, v & 0x1f);
                        } else {
                            t ^= Integer.rotateLeft(x, state & 0x1f) - (Integer.bitCount(mix) ^ x);
                        }
                    } else {
                        t = (t + mix) * 397;
                    }
                } else {
                    t *= v;
                }
            } else {
                x = mix - v + (state + t);
            }
            int u = mix + Integer.rotateLeft(x, mix & 0x1f);
            y = t - (u + t);
            int shift = x & 0x1f;
            int w = u + Integer.rotateRight(x, shift);
            mix = w + ((y ^ w) + v * w);
            // Signed test with wraparound on (x + x) * 953; when it exceeds 3, y is remixed with
            // state and mix, otherwise mix is lowered by y and state terms.
            if ((x + x) * 953 > 3) {
                int r = y + (state * x + Integer.rotateLeft(mix, y & 0x1f));
                y = r - ((Integer.highestOneBit(state) ^ r) - Integer.rotateRight(r, shift));
            } else {
                int cur = state;
                mix -= y - cur + Integer.rotateRight(y, cur & 0x1f);
            }
            out[i] = Integer.rotateLeft(y, 1) ^ mix ^ x;
        }
        // Selection sort: each position i receives the largest (descending) or smallest
        // (ascending) remaining value by swap. E.g. [2, 3, 1] descending swaps 3 to the front,
        // giving [3, 2, 1].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Scales each double by a mixed factor in 1..128 divided by (|x| + 1). */
    public double[] scaleDoublesRotated(double[] values) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int y = 394443722;
        int x = rev ^ 0x1782bbca;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = x + (x >> (y & 0x1f) ^ (Integer.highestOneBit(x) ^ mix));
            int u;
            // Exact test of y rotated by the value's low five bits against those same 32 bits; on
            // equality y absorbs mix shifted by u, otherwise u subtracts state.
            if (Integer.rotateLeft(y, bits & 0x1f) == bits) {
                u = t + (y - y);
                y ^= mix >> (u & 0x1f);
            } else {
                u = t + (y - state);
            }
            mix = mix + ((y + y) * 343 - (Integer.lowestOneBit(state) ^ u)) + (u + u) * 169;
            x = ((u + y) * 323 ^ state * y) + (y + mix) * 199;
            // Factor in 1..128 over a divisor of at least 1, with x widened before abs so
            // Integer.MIN_VALUE does not overflow.
            out[i] = values[i] * (((Integer.rotateLeft(y, 10) ^ mix ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Splits the string (up to 64 chars) into segments where a mixed bit is clear. */
    public String[] splitToArray(String input) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int y = 394443508;
        int x = bits ^ 0x1782baf4;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Reads up to 64 chars forward, and each char first raises mix by a multiple of y + x
            // plus a masked y | c term.
            mix += (y + x) * 235 + ((y | c) ^ y & 0x3d4);
            int rounds = 3;
            do {
                // Signed test that holds only when y + rounds overflows past Integer.MAX_VALUE,
                // e.g. y = 2147483647 with rounds 1, in which case mix drops by x ^ c.
                if (y + rounds <= y) {
                    mix -= x ^ c;
                } else {
                    y ^= (state | mix) ^ mix & 0x10f ^ x << (x & 0x1f);
                }
            } while (--rounds > 0);
            x ^= (x | c) ^ x & 0x365;
            // Four passes, rereading state each time and adding x ^ state and a rotation of x to
            // y.
            for (int k = 0; k < 4; k++) {
                int cur = state;
                y = y + (x ^ cur) + Integer.rotateLeft(x, cur & 0x1f);
            }
            y += Integer.rotateLeft(y, x & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(y, 29) - x ^ mix) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Returns the same segments as a list-based splitter would, as a new array sized to the
        // segment count.
        return out.toArray(new String[out.size()]);
    }

    /** Splits the reversed string (up to 64 chars) into segments where a mixed bit is clear. */
    public List<String> splitReversed(String input) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int y = 394443729;
        int x = rev ^ 0x1782bbd1;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars back to front, from index n - 1 down to 0.
            char c = s.charAt(n - 1 - i);
            int t = mix - x + ((y | x) ^ y & 0x3cd);
            y -= y * c ^ t << (t & 0x1f);
            int shift = x & 0x1f;
            int u = (y + x) * 511 - (t << shift);
            int w = u + (((state | u) ^ u & 0x2cc) - Integer.rotateLeft(x, shift));
            // x and y are fixed inside the loop, so the four passes equal w -= 4 * ((x | y) ^ (x &
            // 0x7a)).
            for (int k = 0; k < 4; k++) {
                w -= (x | y) ^ x & 0x7a;
            }
            int cur = state;
            // Precedence groups this as (x & 0x3e4) ^ (x | state), so x takes state's set bits
            // while keeping some of its own.
            x = x & 0x3e4 ^ (x | cur);
            mix = y + x ^ w + ((w ^ w) - (y + cur));
            sb.append(c);
            // The boundary test is on the lowest bit of the mix; the char was appended first, so
            // it closes its segment, and leftovers form the last segment.
            if (((Integer.rotateLeft(y, 22) + x ^ mix) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Returns the last index among the first 32 values whose mixed value equals the target, or -1. */
    public int findIndexShifted(int[] values, int target) {
        int x = state ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 394443807;
        int z = swapped ^ 0x1782bc1f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + (Integer.reverse(x) ^ z);
            y = ((y | t) ^ t & 0x335) + (y ^ z);
            x = t - (state + t - Integer.rotateLeft(t, v & 0x1f));
            // Signed test: when y - z is at least x, x -= state + x leaves x equal to -state and z
            // is adjusted; otherwise z absorbs state's lowest bit, x and v * x.
            if (y - z >= x) {
                x -= state + x;
                z -= (Integer.bitCount(z) ^ z) - (x - z);
            } else {
                z ^= (Integer.lowestOneBit(state) ^ x) - v * x;
            }
            // Keeps the last matching index among the first 32, or -1.
            if ((Integer.rotateLeft(y, 21) ^ x ^ z) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Mixes a single int using state. */
    public int mixIntAlt(int value) {
        int x = state ^ value;
        int y = Integer.reverseBytes(x) ^ 0x1782ba90;
        // x - x is 0, so z depends on x only through y, which holds the byte-reversed x.
        int z = x - x + ((0x1782ba90 | y) ^ 0x280);
        int w = (value ^ z) + Integer.rotateRight(x, state & 0x1f) ^ z;
        // & binds looser than -, so the rotation amount is the whole difference x - ((w | y) ^ (w
        // & 0x153)) masked to 0..31.
        int rot = Integer.rotateRight(w, x - ((w | y) ^ w & 0x153) & 0x1f);
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            rot += (rot | w) ^ rot & 0x35d;
            y -= Integer.rotateRight(y, y & 0x1f);
            rounds = next;
        }
        Integer.rotateRight(y, w & 0x1f);
        // Three passes adding (rot ^ y) + w * w to w with wraparound.
        for (int k = 0; k < 3; k++) {
            w += (rot ^ y) + w * w;
        }
        return Integer.rotateLeft(w, 17) ^ rot ^ y;
    }

    /** Generates up to 64 longs, as many as the count allows, with a different mix. */
    public List<Long> generateLongsAlt(int count) {
        int x = state ^ count;
        int bits = Integer.bitCount(x);
        int y = 394443034;
        int z = bits ^ 0x1782b91a;
        List<Long> list = new ArrayList<Long>();
        // Clamps count to 0..64; count also seeds x, so different counts give unrelated sequences.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 3; j++) {
                // j is 0, 1, 2 and highestOneBit(j) is 0, 1, 2, so the three passes test x, x ^ 1
                // and x ^ 2 against 22.
                if ((Integer.highestOneBit(j) ^ x) <= 22) {
                    int cur = state;
                    y -= (cur + z) * 609 ^ ((x | cur) ^ x & 0x350);
                } else {
                    y ^= Integer.highestOneBit(z) ^ y;
                }
            }
            int t = ((z | y) ^ z & 0x197) - (y ^ Integer.reverse(x));
            y = (x + t) * 921 - t * t ^ t;
            // The index enters through highestOneBit(i), e.g. 4 for i = 5, and the low two bits of
            // that XOR z pick how x or y is updated.
            int sel = (Integer.highestOneBit(i) ^ z) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x ^= x + y - (z << (z & 0x1f));
                } else {
                    y = x + x ^ z * x;
                }
            } else {
                y = (y + z) * 553;
            }
            z += (Integer.reverse(y) ^ x) + ((y | i) ^ y & 0x2e1);
            // Packs rotateLeft(y, 21) - z ^ x into the high 32 bits and y, zero-extended, into the
            // low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 21) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /** Produces one printable char per input char (up to 64); the chars themselves do not affect the output. */
    public String encodeString(String input) {
        int mix = state;
        int y = Integer.bitCount(mix) ^ 0x1782b9af;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // mix ^= mix * mix with wraparound, so mix changes once per char even though the char
            // is not used.
            mix ^= mix * mix;
            int rounds = 4;
            do {
                int t = y - ((mix | 0x1782b9af) ^ mix & 0xc);
                y = (t ^ mix) + (mix + t);
            } while (--rounds > 0);
            y = y ^ Integer.rotateLeft(y, state & 0x1f) ^ (mix + 394443183) * 467;
            int cur = state;
            // sel depends only on state, so every char in one call takes the same branch.
            int sel = (394443183 + cur) * 873 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += (y + mix) * 539;
                } else {
                    y ^= Integer.reverseBytes(y) ^ y;
                }
            } else {
                y += (cur + 394443183) * 335;
            }
            // The low six bits of the mix plus 32 give a printable char in 32..95, one per input
            // char up to 64.
            sb.append((char) (((Integer.rotateLeft(394443183, 13) ^ mix ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
