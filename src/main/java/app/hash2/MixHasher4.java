/*
 * Turns ints, longs, doubles, byte arrays, strings and string maps into deterministic mixed
 * results. The results include mixed arrays, printable strings, split chunks, bucket counts,
 * renamed map keys, match indexes and gcd-based longs. Each method starts from the mutable `state`
 * field (plus a seed or count where given) and carries three running ints, usually called acc, h
 * and k, through rotate, xor, shift and multiply rounds, one round per input element. No method
 * assigns `state` or keeps anything between calls, so output depends only on the arguments and the
 * current `state`. Arrays are capped at 32 elements, strings at 64 characters and counts at 0..64,
 * and a null array, string or map is treated as empty.
 */
package app.hash2;

import app.hash125.MixHasher3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing transforms over ints, longs, doubles, strings and string maps, keyed by {@link #state}. */
public final class MixHasher4 {
    public final long salt = 332420576L;
    /**
     * Seed read by every method. Because it is public and not final, assigning it changes every
     * later output. Methods re-read it inside their loops rather than copying it once, so it has
     * to stay fixed for the length of a call if the result is to be repeatable.
     */
    public int state = 876960;

    /**
     * Returns min(64, max(0, count)) longs, so count -5 gives an empty list and count 100 gives 64
     * entries. count is also xored into the starting acc, so the sequence for count 3 is not a
     * prefix of the sequence for count 4. h, k and acc carry over between iterations, so each
     * element depends on all earlier rounds.
     */
    public List<Long> mixLongs(int count) {
        int acc = this.state ^ count;
        int reversed = Integer.reverseBytes(acc);
        int h = 332420579;
        int k = reversed ^ 0x13d055e3;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i = i + 1) {
            // The third part counts down from n - 1 to 0, which makes the element's position part
            // of the mix. With n = 3 it takes 2, 1, 0 plus acc.
            int[] parts = {(acc | k) ^ acc & 0x323, k >>> (h & 31), n - 1 - i + acc, Integer.reverseBytes(k) ^ h};
            for (int j = 0; j < 4; j = j + 1) {
                // Each of the four parts only chooses rotation amounts (its low five bits). The
                // accumulated value comes from h and k rotated by those amounts.
                acc += Integer.rotateRight(h, parts[j] & 31) - Integer.rotateLeft(k, acc & 31);
            }
            int t = acc ^ Integer.rotateLeft(acc, k & 31);
            int u = t + (((k | t) ^ k & 0x150) + (t + k));
            acc = u ^ h - u + k * u;
            k -= h + h ^ (h + k) * 699;
            h ^= k ^ acc;
            // Packs two ints into one long. The parenthesised int is sign-extended and shifted so
            // that it fills the high 32 bits, and h & 0xFFFFFFFFL fills the low 32 bits without
            // sign extension. A high word of -1 with h = 5 gives 0xFFFFFFFF00000005.
            long mixed = (long) (Integer.rotateLeft(h, 27) + k ^ acc) << 32 ^ h & 0xFFFFFFFFL;
            out.add(mixed);
        }
        return out;
    }

    /**
     * Maps the first 32 inputs to mixed ints and then sorts those mixed ints, not the inputs
     * themselves. A null array gives an empty result, and descending only flips the comparison
     * used by the sort.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int h = 332421176;
        int k = reversed ^ 0x13d05838;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            int t = h - (Integer.rotateRight(h, h & 31) ^ acc - this.state);
            acc += k + t;
            int rounds = 3;
            do {
                // The else branch runs unless state + t equals the current round counter (3, 2,
                // then 1). Only the first branch feeds the input v into t.
                if (this.state + t == rounds) {
                    t -= acc - v;
                } else {
                    k ^= acc - k;
                }
            } while (--rounds > 0);
            // v & 31 picks the shift, so only the low five bits of the input decide how far acc
            // moves here.
            h = (acc << (v & 31)) + (acc + k);
            k ^= Integer.bitCount(k) ^ k;
            out[i] = Integer.rotateLeft(h, 20) + k ^ acc;
        }
        // Insertion sort in place on out. Each key moves left past neighbours that are larger (or
        // smaller when descending). The strict comparison keeps equal values in their mixed order.
        // Ascending [3, 1, 2] becomes [1, 3, 2] after pos 1 and [1, 2, 3] after pos 2. With at
        // most 32 elements this takes at most 496 comparisons.
        for (int pos = 1; pos < n; pos = pos + 1) {
            int key = out[pos];
            int j = pos - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one int per input for the first 32 inputs. h, k and acc are carried from element to
     * element, so equal inputs at different positions usually map to different outputs.
     */
    public int[] hashInts(int[] values) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 332421323;
        int k = reversed ^ 0x13d058cb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            int t = k ^ k - h;
            int rounds = 3;
            do {
                int base = this.state;
                // Compares t - state with acc on each of three rounds. When they differ, t is
                // rewritten; when they are equal, h absorbs them instead.
                if (t - base != acc) {
                    t ^= base + acc - (t + h);
                } else {
                    h ^= t - base + (base + acc) * 831;
                }
            } while (--rounds > 0);
            // (t | t) is just t, so acc becomes t ^ (t & 0x3d1). This clears exactly the bits of t
            // that are set in the mask.
            acc = (t | t) ^ t & 0x3d1;
            k = h - acc ^ (h ^ acc);
            out[i] = Integer.rotateLeft(h, 4) - k ^ acc;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 inputs by a factor derived from its bit pattern and the
     * running state. The numerator is 1..128 and the denominator is |h| + 1 ≥ 1, so the factor is
     * always positive and at most 128. The sign of each input is kept, 0.0 stays 0.0 and NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int h = Integer.reverseBytes(acc) ^ 0x13d05744;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = i + 1) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0
            // (0x3FF0000000000000) those bits are all zero, so doubles that differ only in their
            // upper word give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc + (Integer.reverseBytes(this.state) ^ h);
            acc = t - (Integer.rotateLeft(t, bits & 31) - (332420932 - bits)) ^ 332420932 - h;
            int u = h ^ Integer.rotateRight(h, 4);
            int w = u + (bits + acc - ((u | u) ^ u & 0xc4));
            int y = w ^ acc - w + (Integer.highestOneBit(332420932) ^ w);
            h = y + 332420932 * y;
            // h is cast to double before Math.abs, which sidesteps int overflow. For h =
            // Integer.MIN_VALUE the denominator becomes 2147483649 instead of a negative number.
            out[i] = values[i] * (((Integer.rotateLeft(332420932, 6) + h ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character per input character. It reads the first 64 characters from last to
     * first, so "abc" is processed as c, b, a and characters past index 63 are ignored. Each
     * output character is (x & 63) + 32, which lies in ASCII 32..95, space through underscore.
     */
    public String hashString(String text) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int h = 332420787;
        int k = reversed ^ 0x13d056b3;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(n - 1 - i);
            // The parts are rebuilt for every character from the current h, k and acc, then folded
            // into acc four times. Only the last fold's shift depends on the earlier ones.
            int[] parts = {Integer.reverse(k) ^ h, h ^ k, (k + h) * 99, (this.state | acc) ^ acc & 0x39e};
            for (int j = 0; j < 4; j = j + 1) {
                acc = (acc >>> (acc & 31)) - (parts[j] + h) * 435;
            }
            int base = this.state;
            k += acc * k + (k >> (base & 31));
            int t = acc ^ ((acc | base) ^ acc & 0x227) - (k << (acc & 31));
            h ^= h - t;
            int u;
            // Doubling is compared with the value, so overflow matters. The test holds for zero
            // and negative t whose double does not wrap. It also holds when doubling wraps:
            // 0x40000000 doubles to Integer.MIN_VALUE. A very negative t such as -0x50000000 wraps
            // to a positive number and fails the test.
            if (t + t <= t) {
                u = t - (t * h - (Integer.reverse(c) ^ t));
                k += (h << (u & 31)) - (this.state + h);
            } else {
                int shift = h & 31;
                u = t - ((t >> shift) + (k << shift));
            }
            // The current character c is mixed back into acc here in both branches, so it always
            // affects the next round.
            acc = u ^ ((c | u) ^ u & 0x23f);
            sb.append((char) (((Integer.rotateLeft(h, 30) - k ^ acc) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Same output shape as hashString: one character in 32..95 per input character, read from last
     * to first over the first 64. The difference is that k starts from the bit count of state
     * rather than its reversed bytes.
     */
    public String digestString(String text) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 332421035;
        int k = bits ^ 0x13d057ab;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 3; j = j + 1) {
                // A signed comparison of acc rotated by k against acc itself. Rotation can move
                // the sign bit, so either branch can be taken.
                if (Integer.rotateLeft(acc, k & 31) < acc) {
                    acc += Integer.bitCount(c) ^ h;
                } else {
                    // The k - k terms cancel, so this subtracts h rotated right by the loop index
                    // (0, 1, then 2).
                    h += k - k - Integer.rotateRight(h, j & 31);
                }
            }
            int t = k ^ Integer.reverse(c) ^ acc * c;
            int u = c + t;
            h = (h + c) * 263 ^ u * 515;
            k = t + ((t >>> (h & 31)) - u * 907);
            sb.append((char) (((Integer.rotateLeft(h, 9) ^ acc ^ k) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into a single long. Only the high 32 bits vary, because the low 32 bits
     * come from a constant rather than from h or acc. A null or empty array skips the loop and
     * returns a value built from state alone.
     */
    public long foldLongs(long[] values) {
        int acc = this.state;
        int h = Integer.reverse(acc) ^ 0x13d0586b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i = i + 1) {
            long v = values[i];
            // Xors the high half into the low half before truncation, so both halves of the input
            // count. v = 0x0000000100000002 gives 2 ^ 1 = 3.
            int lo = (int) (v ^ v >>> 32);
            int t = h + (acc >> (this.state & 31));
            int u = t + ((acc | 0x13d0586b) ^ acc & 0x37e ^ (t ^ 0x13d0586b));
            int rounds = 3;
            int base;
            do {
                // acc ^ (acc ^ C) equals C, so every pass leaves acc holding 0x13d0586b. The value
                // acc had on entry was already used when t and u were built above.
                acc ^= acc ^ 0x13d0586b;
                base = this.state;
                u += u ^ base;
            } while (--rounds > 0);
            h = u ^ (Integer.reverse(base) ^ 0x13d0586b);
            // The shift is applied before the mask, so op is two bits of acc taken at an
            // h-dependent position, in 0..3. Each value selects a different update below.
            int op = acc >> (h & 31) & 3;
            if (op != 0) {
                if (op != 1) {
                    int delta;
                    if (op != 2) {
                        if (op == 3) {
                            acc ^= (lo | 0x13d0586b) ^ 9 ^ h + 332421227;
                            continue;
                        }
                        delta = (lo | acc) ^ acc & 0x1fa;
                    } else {
                        delta = Integer.bitCount(acc) ^ acc;
                    }
                    acc += delta;
                } else {
                    h += (h | h) ^ h & 0xa;
                }
            } else {
                h -= 162315;
            }
        }
        return (long) (Integer.rotateLeft(332421227, 26) + h ^ acc) << 32 ^ 332421227 & 0xFFFFFFFFL;
    }

    /**
     * Returns one byte per input for the first 32 inputs. Each byte is the low 8 bits of a mixed
     * int, since the cast truncates: 0x1FF becomes (byte) 0xFF, which is -1. seed and state are
     * xored together once, before the loop.
     */
    public byte[] mixBytes(byte[] values, int seed) {
        int acc = seed ^ this.state;
        int reversed = Integer.reverse(acc);
        int h = 332420837;
        int k = reversed ^ 0x13d056e5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i = i + 1) {
            byte v = values[i];
            // v is a signed byte promoted to int, so an input byte 0x80 enters the sum as -128,
            // not 128.
            acc += (h ^ acc + v + (k ^ h) ^ k + k | acc) ^ acc & 0x1e7;
            int base = this.state;
            h = acc ^ base ^ ((acc | base) ^ acc & 0xc9);
            k -= h * v;
            // Subtraction binds tighter than &, so op is (acc - h) & 3. Values 2 and 3 share the
            // rotate branch.
            int op = acc - h & 3;
            if (op != 0) {
                if (op != 1) {
                    k = Integer.rotateLeft(k, base & 31) ^ h * base;
                } else {
                    acc += h - k;
                }
            } else {
                h += v * acc;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 28) + k ^ acc);
        }
        return out;
    }

    /**
     * Scales inputs the same way as scaleDoubles: the numerator is 1..128 and the denominator is
     * |k| + 1. Signs, zeros and NaN therefore pass through unchanged.
     */
    public double[] transformDoubles(double[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 332421162;
        int k = bits ^ 0x13d0582a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = i + 1) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            // Multiplication wraps, so this equality can hold for many values of state + acc. When
            // it fails, k is updated instead of acc.
            if ((this.state + acc) * 303 == 3) {
                acc = h >>> (acc - (Integer.rotateRight(acc, k & 31) + this.state * k) & 31) ^ k - h;
            } else {
                k += ((acc | acc) ^ acc & 0x94) - Integer.rotateLeft(acc, h & 31);
            }
            // The first part is always 0, so the first of the three folds xors k with acc
            // unrotated.
            int[] parts = {acc - acc, (this.state + acc) * 985, (acc | k) ^ acc & 0x1f0};
            for (int j = 0; j < 3; j = j + 1) {
                k ^= Integer.rotateLeft(acc, parts[j] & 31);
            }
            h = h >>> (h & 31) ^ (acc + ((acc ^ h) + (h + acc) * 683) ^ Integer.reverse(k));
            // acc is reset from the bit count of the input's low word. For 1.0 that count is 0, so
            // acc becomes k and the next element starts from k alone.
            acc = Integer.bitCount(raw) ^ k;
            out[i] = values[i] * (((Integer.rotateLeft(h, 4) + k ^ acc) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int without a loop. value enters once through the bit-reversed state ^ value and
     * again in the op 1 to 3 branches. op picks one of three updates, with op 2 and 3 sharing a
     * branch, and h stays at its constant except in that shared branch.
     */
    public int mixInt(int value) {
        int reversed = Integer.reverse(this.state ^ value);
        int h = 332420825;
        int k = reversed ^ 0x13d056d9;
        int shift = k & 31;
        int mix = k * k ^ Integer.rotateLeft(k, shift);
        // Parsed as (332420825 - k) & 3, giving a value in 0..3.
        int op = 332420825 - k & 3;
        if (op != 0) {
            if (op != 1) {
                h = 332420825 + (mix * value - (Integer.reverse(value) ^ k));
            } else {
                mix -= (value + mix) * 995;
            }
        } else {
            // mix ^ (k ^ mix) equals k, so in this branch mix simply becomes k.
            mix ^= k ^ mix;
        }
        // h << shift drops its top shift bits before the rotation, so those bits never reach the
        // result.
        return Integer.rotateLeft(h << shift, 6) ^ mix ^ k;
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive chunks. Each
     * character is appended before the break test, so every chunk is non-empty. Joining the chunks
     * gives the processed characters in reverse order: if "abc" breaks after c, the result is
     * ["c", "ba"]. Empty or null text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int acc = this.state;
        int h = 0x13d0574c ^ Integer.bitCount(acc);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(n - 1 - i);
            int t = h + h ^ (h + acc) * 415;
            acc ^= t * acc + t * t;
            int u = acc + t;
            // u * 691 is reduced to its two low bits, so op is 0..3. Each value routes the round
            // to a different update of acc, h or t.
            int op = u * 691 & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            acc ^= this.state * h;
                        } else {
                            acc -= h ^ acc;
                        }
                    } else {
                        h ^= h >>> (h & 31);
                    }
                } else {
                    h -= u ^ (h + t) * 363;
                }
            } else {
                t ^= Integer.rotateRight(acc, t & 31) ^ ((acc | c) ^ acc & 0x35d);
            }
            int w;
            // Wrapping multiplication makes this true when t is 1 or acc is 0, and also in other
            // wrapped cases. Only then is w derived from t, c and state instead of acc's lowest
            // set bit.
            if (acc * t == acc) {
                w = t ^ Integer.rotateRight(t, c & 31) - (h - this.state);
                acc ^= h * w + (h >>> (h & 31));
            } else {
                w = Integer.lowestOneBit(acc) ^ h;
            }
            // w ^ w is 0, so this adds acc ^ h to h.
            h -= (w ^ w) - (acc ^ h);
            sb = sb.append(c);
            // A chunk closes when bit 1 of the mixed value is zero. The break test uses the state
            // after this character has been absorbed.
            if (((Integer.rotateLeft(w, 11) - h ^ acc) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the characters gathered since the last break, if any. Without this, text after the
        // final break would be lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes one int through four derived parts and a two-way choice. Both value and state enter
     * acc before anything else, and state is read again at several later steps.
     */
    public int mixValue(int value) {
        int parts[] = new int[4];
        int acc = this.state ^ value;
        int reversed = Integer.reverseBytes(acc);
        int h = 332421398;
        int k = reversed ^ 0x13d05916;
        parts[0] = Integer.rotateLeft(acc, value & 31);
        parts[1] = 332421398 * k;
        parts[2] = (acc + 332421398) * 425;
        parts[3] = Integer.bitCount(value) ^ acc;
        for (int i = 0; i < 4; i = i + 1) {
            // lowestOneBit isolates the lowest set bit: 12 gives 4 and 0 gives 0. Each part
            // therefore toggles at most one bit of h, while the rotated acc term is xored in on
            // all four passes.
            h = h ^ Integer.lowestOneBit(parts[i]) ^ Integer.rotateLeft(acc, this.state & 31);
        }
        int t = ((h | h) ^ h & 0x7e) - ((acc | h) ^ h & 0xc9);
        int base = this.state;
        int u = k ^ t - base + (k + h);
        int w = base * u ^ (h + t) * 317 ^ h;
        int blend;
        // A signed comparison: any result whose top bit is set is negative and takes the first
        // branch.
        if ((Integer.reverse(u) ^ w) <= 16) {
            blend = (t << (u & 31)) - t * t;
        } else {
            blend = w + (u - this.state ^ t - u);
        }
        int merged = blend | t;
        int mix = u + ((blend & 0x148 ^ merged) - (merged ^ blend & 0x36c));
        return t ^ Integer.rotateLeft(blend, 24) ^ mix;
    }

    /**
     * Returns a new insertion-ordered map with one entry per input entry, in the input map's own
     * iteration order. Keys become prefix + key + a hex suffix, and values are stored as
     * String.valueOf(value). A null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int h = 332420879;
        int k = reversed ^ 0x13d0570f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key gets a suffix
            // like any other. Its hash code is that of "null".
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = h + (this.state ^ k);
            int rounds = 4;
            do {
                // Four rounds (rounds 4 down to 1), each either folding the key's hash into t or
                // stirring acc. The choice compares the wrapped product (t + rounds) * 563 with
                // acc.
                if ((t + rounds) * 563 >= acc) {
                    t ^= (acc | hk) ^ acc & 0xc;
                } else {
                    acc ^= (t | acc) ^ t & 0x1dd;
                }
            } while (--rounds > 0);
            acc += acc - t ^ (this.state ^ t);
            h = t - ((acc << (acc & 31)) + (Integer.lowestOneBit(t) ^ t));
            k ^= h - this.state - (Integer.highestOneBit(hk) ^ acc);
            // The suffix depends on h, k and acc carried over from earlier entries, so it depends
            // on the order entries are visited. Integer.toHexString prints unsigned hex without
            // leading zeros: 0 gives "0" and -1 gives "ffffffff". If two entries produce the same
            // text, put keeps the later value and the output has fewer entries.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 5) + k ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order into one int, starting from seed ^ state.
     * Empty or null text skips the loop and returns a value computed from the starting h, k and
     * acc.
     */
    public int hashStringWith(String text, int seed) {
        int acc = seed ^ this.state;
        int bits = Integer.bitCount(acc);
        int h = 332421292;
        int k = bits ^ 0x13d058ac;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(i);
            int t = h - (h ^ c ^ (k ^ c));
            int u = t + (k + t);
            Integer.rotateRight(acc, u & 31);
            Integer.rotateLeft(u, c & 31);
            Integer.bitCount(acc);
            for (int j = 0; j < 3; j = j + 1) {
                k += acc - acc;
            }
            int base = this.state;
            // A signed comparison of acc ^ state with k. Only the first branch folds c into u; the
            // second only lowers acc.
            if ((acc ^ base) > k) {
                u = acc >>> (base & 31) ^ (Integer.highestOneBit(c) ^ k) - ((k | acc) ^ k & 0x1bb);
            } else {
                acc -= (u | u) ^ u & 0x70;
            }
            // h is rebuilt from u on every character, so whichever branch ran decides what the
            // next round starts from.
            h = u + (acc - this.state);
        }
        return Integer.rotateLeft(h, 14) - k ^ acc;
    }

    /**
     * Mixes one int with a single two-way choice.
     */
    public int scrambleInt(int value) {
        int acc = this.state ^ value;
        int h = 0x13d05747 ^ Integer.reverse(acc);
        int t = Integer.rotateLeft(h, 7);
        int out;
        // acc is state ^ value, so acc ^ value is just state and the branch depends on state
        // alone. With the initial state of 876960 the first branch is taken.
        if ((acc ^ value) >= 27) {
            out = ((h | acc) ^ h & 0x287) + (t >>> (acc & 31)) ^ t;
            h = Integer.rotateLeft(h, h & 31) - (Integer.lowestOneBit(acc) ^ acc);
        } else {
            out = t ^ (Integer.reverse(this.state) ^ t) + (value + acc) * 103;
        }
        int mix = acc - (h + (acc + h));
        // & binds tighter than ^, so the argument is (out & 0x22f) ^ out. That is out with the
        // mask's bits cleared.
        return Integer.rotateLeft(out & 0x22f ^ (out | out), 29) + mix ^ acc;
    }

    /**
     * Returns the largest index among the first 32 whose derived value equals seed, or -1 when
     * none does, including for null or empty input. Every element is processed, because a later
     * match replaces an earlier one and the running values carry across positions.
     */
    public int lastIndexOfMatch(int[] values, int seed) {
        int acc = this.state ^ seed;
        int bits = Integer.bitCount(acc);
        int h = 332421078;
        int k = bits ^ 0x13d057d6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            int t = (k ^ v) + (acc - this.state);
            int u;
            // Compares h's highest set bit xored with t against the input, as signed ints. The
            // branch decides how u is formed.
            if ((Integer.highestOneBit(h) ^ t) < v) {
                u = h + (t >> (k & 31));
                t ^= u - u ^ (k + t) * 443;
            } else {
                u = h - ((t | h) ^ t & 0x26a);
            }
            int w = t + (u + t) * 859;
            int y = w >> (w & 31) ^ w;
            acc = (v + y) * 241 - (k << (y & 31));
            for (int j = 0; j < 4; j = j + 1) {
                k = k + (acc << (acc & 31)) - (u << (j & 31));
            }
            h = u - k * k;
            // The match test compares with the raw seed, while acc started from seed ^ state. seed
            // is used in both forms.
            if ((Integer.rotateLeft(h, 23) + k ^ acc) == seed) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Xors a, b and state into acc, then runs Euclid's algorithm on |a| + (u & 255) + 1 and |b| +
     * (mix & 255) + 1. The gcd is xored with mixing terms to give the result.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ this.state;
        int h = Integer.reverse(acc) ^ 0x13d05879;
        Integer.lowestOneBit(h);
        Integer.rotateLeft(332421241, 25);
        for (int i = 0; i < 4; i = i + 1) {
            int base = this.state;
            acc -= ((acc | base) ^ acc & 0x13b) + ((base | 0x13d05879) ^ 9);
        }
        int base = this.state;
        int t = h ^ (acc ^ base);
        int u = acc - (t - acc);
        int w = t + u;
        int mix = 332421241 + Integer.rotateRight(w, base & 31);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding at
        // least 1 makes both operands at least 1, so the loop below always ends with a non-zero
        // gcd.
        long first = Math.abs((long) a) + (u & 255) + 1L;
        long second = Math.abs((long) b) + (mix & 255) + 1L;
        // Euclid's algorithm; returns the gcd mixed with the state
        while (true) {
            // Traced for first = 12, second = 8: first becomes 8 and second 12 % 8 = 4; then first
            // becomes 4 and second 8 % 4 = 0; then first becomes 0, so prev = 4 is returned mixed.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int on the right is sign-extended to long before the xor. A negative mix
                // therefore flips all upper 32 bits of the gcd.
                return prev ^ (u ^ Integer.rotateLeft(mix, 30) + w);
            }
            second = prev % first;
        }
    }

    /**
     * Same Euclid scheme as gcdMix, but the amounts added to |a| and |b| come from y and w. Both
     * operands are again at least 1.
     */
    public long gcdMixAlt(int a, int b) {
        int acc = a ^ b ^ this.state;
        int h = Integer.reverseBytes(acc) ^ 0x13d0575f;
        int k = 332420959 + (Integer.highestOneBit(this.state) ^ acc);
        int t = (h + ((h >> (acc & 31)) + Integer.rotateLeft(k, this.state & 31)) | acc) ^ acc & 0x203;
        int u = k - (Integer.rotateLeft(acc, t & 31) - (t ^ t));
        int rounds = 4;
        int base;
        do {
            // u - (u - acc) is acc, so every round starts by setting u to acc. Only t accumulates
            // across the four rounds.
            u -= u - acc;
            int mixed = t & 0x2cf ^ (t | u);
            base = this.state;
            t = mixed + (u + base) * 989;
        } while (--rounds > 0);
        int w = u ^ (t * a ^ acc - a);
        int y = acc + (t - t + (acc << (a & 31)));
        int z = t ^ y + w + (base ^ w);
        // The low byte of y (0..255) plus 1 is added, so a = 0 still gives a first operand between
        // 1 and 256.
        long first = Math.abs((long) a) + (y & 255) + 1L;
        long second = Math.abs((long) b) + (w & 255) + 1L;
        // Euclid's algorithm; returns the gcd mixed with the state
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (y ^ Integer.rotateLeft(w, 7) ^ z);
            }
            second = prev % first;
        }
    }

    /**
     * Returns running xors: out[i] is the xor of the packed longs from rounds 0 through i. With
     * packed values p0 and p1 the result is [p0, p0 ^ p1]. The array has one entry per processed
     * element, at most 32.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int h = 332420702;
        int k = reversed ^ 0x13d0565e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            Integer.rotateLeft(acc, h & 31);
            acc += this.state ^ acc;
            h = Integer.lowestOneBit(acc) ^ acc;
            for (int j = 0; j < 2; j = j + 1) {
                k -= Integer.rotateRight(acc, this.state & 31) - (h >> (this.state & 31));
            }
            // Packs a mixed int as the high word and h as the low word, as in mixLongs, then folds
            // the result into the running sum with xor.
            sum ^= (long) (Integer.rotateLeft(h, 5) ^ acc ^ k) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs. The round for position i uses back = n - 1 - i, so
     * positions are counted down from the end and count enters both n and the starting acc.
     */
    public List<Long> mixLongList(int count) {
        int acc = this.state ^ count;
        int reversed = Integer.reverse(acc);
        int h = 332421071;
        int k = reversed ^ 0x13d057cf;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i = i + 1) {
            int back = n - 1 - i;
            int t = acc - (Integer.rotateLeft(acc, h & 31) - (k >> (back & 31)));
            int u = t - (k + t) * 425;
            int w = h + u - Integer.rotateRight(u, this.state & 31);
            acc = u ^ (k + back ^ k - k);
            // Parsed as (acc + acc) & 3. The value chooses which of w, acc or k is adjusted in
            // this round.
            int mix = acc + acc & 3;
            if (mix != 0) {
                if (mix != 1) {
                    if (mix != 2) {
                        if (mix != 3) {
                            w += ((this.state | w) ^ w & 0x1e) - ((acc | back) ^ acc & 0x380);
                        } else {
                            acc += w;
                        }
                    } else {
                        w -= w >>> (k & 31);
                    }
                } else {
                    w ^= w - this.state + (w + k);
                }
            } else {
                k = this.state ^ acc;
            }
            h = w + ((acc >> (acc & 31)) + (w + back));
            k -= (back + acc) * 915 ^ k - h;
            // Packs a mixed high word over h's low 32 bits, as in mixLongs.
            long out2 = (long) (Integer.rotateLeft(h, 20) + k ^ acc) << 32 ^ h & 0xFFFFFFFFL;
            out.add(out2);
        }
        return out;
    }

    /**
     * Produces a string of min(length, 64) characters, each in ASCII 32..95 from (x & 63) + 32.
     * The loop visits positions from last to first.
     */
    public String bucketCountsString(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 332420642;
        int k = reversed ^ 0x13d05622;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            s.charAt(n - 1 - i);
            k = (k + acc) * 953 + Integer.rotateRight(acc, acc & 31);
            int t;
            // A signed comparison after wrapping subtraction. Only the first branch also updates
            // acc before t is formed.
            if (k - acc > 23) {
                acc -= h * acc;
                t = h - k ^ ((this.state | h) ^ h & 0x62);
            } else {
                t = h + (Integer.bitCount(h) ^ h ^ h << (this.state & 31));
            }
            int base = this.state;
            acc -= (k + base) * 413;
            h = t - (k >>> (base & 31) ^ ((t | k) ^ t & 0x2ff));
            sb.append((char) (((Integer.rotateLeft(h, 20) + k ^ acc) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Before anything else, value goes through a newly created MixHasher3's mixIntC. That result,
     * not value itself, is combined with state and also picks the branch.
     */
    public int mixWithSeed(int value) {
        int seeded = new MixHasher3().mixIntC(value);
        int acc = this.state ^ seeded;
        int reversed = Integer.reverseBytes(acc);
        int h = 332420665;
        int k = reversed ^ 0x13d05639;
        // h - (h - state) is state, and acc is overwritten each pass. After the loop, h equals
        // state and acc equals k * 3.
        for (int j = 0; j < 4; j = j + 1) {
            h -= h - this.state;
            acc = k * j;
        }
        // Two bits of k * seeded choose one of four updates. The two lowest branches also compute
        // t and u before adjusting h.
        int sw = k * seeded & 3;
        int t;
        int u;
        if (sw != 0) {
            if (sw != 1) {
                if (sw != 2) {
                    k += (k + h) * 197 + (acc - h);
                } else {
                    acc -= k - seeded ^ (acc + k) * 669;
                }
            } else {
                t = k | h;
                u = k & 0x278;
                h -= t ^ u;
            }
        } else {
            t = acc << (h & 31);
            u = (this.state | k) ^ k & 0x215;
            h -= t ^ u;
        }
        int w = k - (k + h);
        int y = h + w;
        int z = y ^ w >> ((acc ^ y) & 31);
        return z + (Integer.rotateLeft(w, h & 31) - (this.state ^ z)) ^ Integer.rotateLeft(h, 30) ^ w;
    }

    /**
     * Counts the first 64 characters into 9 buckets. Each character adds 1 to 4 to exactly one
     * bucket, so the total lies between n and 4n. Empty or null text gives nine zeros.
     */
    public int[] bucketCounts(String text) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int h = 332421282;
        int k = reversed ^ 0x13d058a2;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(i);
            h += k - this.state + (k ^ k);
            int t = acc - (h + h);
            int loops = 2;
            while (loops-- > 0) {
                h -= k ^ h ^ Integer.rotateRight(k, k & 31);
                // t is overwritten on each pass with k ^ loops, so after the loop it is k ^ 0 = k.
                // The acc - (h + h) value from above does not survive.
                t = k ^ loops;
            }
            int shift = 3;
            do {
                if (h >> (shift & 31) == k) {
                    h -= this.state ^ h;
                } else {
                    h += (h + h) * 157;
                }
            } while (--shift > 0);
            // The character's code is multiplied in here, so which bucket it lands in depends on
            // the character through acc.
            acc = t ^ c * t;
            // Clearing the sign bit before % 9 keeps the index in 0..8. Without it a negative
            // value would give a negative remainder and an out-of-range index.
            int idx = ((Integer.rotateLeft(h, 13) - k ^ acc) & 0x7FFFFFFF) % 9;
            buckets[idx] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals seed, or -1 when none
     * matches. acc starts from state ^ seed and is rewritten only when the branch at the
     * comparison below is taken.
     */
    public int findLastIndex(int[] values, int seed) {
        int acc = this.state ^ seed;
        Integer.reverse(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h = 332421220;
        int lastIndex = -1;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            int t = acc - this.state;
            h ^= t ^ t ^ h + acc;
            int u = t + ((Integer.reverse(t) ^ h) - ((t | h) ^ t & 0x3b0));
            // Compares acc | h, with some of acc's bits toggled, against acc itself as signed
            // ints. When the test holds, the input v enters acc through (u + v) * 911.
            if (((acc | h) ^ acc & 0x46) >= acc) {
                u += Integer.rotateRight(acc, u & 31) - (acc - acc);
                acc = (u + v) * 911;
            } else {
                h ^= (h | h) ^ h & 0x1e7 ^ h >> (u & 31);
            }
            int limit = 4;
            do {
                int w = u * v ^ acc >> (h & 31);
                // w - w is 0, so every pass leaves u at zero. The final u is always 0 when t2 is
                // built.
                u = w - w;
            } while (--limit > 0);
            int t2 = u ^ Integer.rotateRight(acc, acc & 31) + (h - v);
            // A match needs the mixed value to equal seed exactly. Earlier matches are kept only
            // until a later index matches.
            if ((acc ^ Integer.rotateLeft(h, 3) - t2) == seed) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks and returns
     * them as an array. Each chunk holds the reversed text of its span, and joining all chunks
     * gives the processed characters in reverse order.
     */
    public String[] splitWords(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 332421342;
        int k = reversed ^ 0x13d058de;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(n - 1 - i);
            int shift = acc & 31;
            int t = k ^ Integer.rotateRight(h, shift);
            // rotateRight by c & 31 uses the character's low five bits, and the result is compared
            // with the character code as a signed int. Which branch runs decides whether h is
            // rebuilt.
            if (Integer.rotateRight(acc, c & 31) < c) {
                int diff = t - this.state;
                h = Integer.rotateLeft(acc, shift) ^ diff;
                acc = (this.state + t) * 535 - (t + h) * 105;
            } else {
                acc += Integer.rotateRight(t, this.state & 31) + (t + acc) * 631;
            }
            Integer.bitCount(c);
            int u = acc - c;
            k = u + ((this.state + acc) * 813 - ((u | acc) ^ u & 0x228));
            int loops = 1;
            while (loops-- > 0) {
                int w = acc * c;
                acc = w + (w * k + (w + h) * 629);
            }
            sb = sb.append(c);
            // A chunk closes when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(h, 21) - k ^ acc) & 7) == 0) {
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
     * Returns running xors of packed longs, one per input, for at most 32 inputs. out[i] is the
     * xor of the packed values from rounds 0 through i.
     */
    public long[] chainLongs(int[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 332420839;
        int k = bits ^ 0x13d056e7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            int loops3 = 3;
            do {
                int t = h - h * h;
                h = (t ^ Integer.reverse(t)) - ((k | loops3) ^ k & 0x10a);
            } while (--loops3 > 0);
            h += ((acc | acc) ^ acc & 0x2d1) - (this.state + h) * 309;
            int shift = acc & 31;
            k = (k ^ acc) + Integer.rotateLeft(acc, shift);
            acc = acc + k ^ Integer.rotateRight(acc, shift);
            // The wrapped product (h + v) * 157 decides whether k is replaced by v * h. Otherwise
            // acc is adjusted with k's lowest set bit.
            if ((h + v) * 157 > 26) {
                k = v * h;
            } else {
                acc -= Integer.lowestOneBit(k) ^ acc;
            }
            sum ^= (long) (Integer.rotateLeft(h, 21) + k ^ acc) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces one mixed int per input for the first 32 inputs. k absorbs each input through k ^=
     * k * v, and the running values carry over to the next element.
     */
    public int[] mixInts(int[] values) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 332420811;
        int k = reversed ^ 0x13d056cb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            int t = acc ^ (Integer.reverse(this.state) ^ k) + ((h | h) ^ h & 0x2ea);
            h ^= Integer.bitCount(this.state);
            k ^= k * v;
            // Compares k | v, with some of k's bits toggled, against the input. When they are
            // equal, k is mixed with state and t.
            if (((k | v) ^ k & 0x34a) == v) {
                k ^= this.state + t;
                acc = t ^ t - t;
            } else {
                acc = Integer.rotateRight(t, this.state & 31) ^ k - k;
            }
            out[i] = Integer.rotateLeft(h, 20) - k ^ acc;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 inputs by a positive factor whose numerator is 1..128 and
     * whose denominator is |k| + 1. Signs, zeros and NaN pass through unchanged.
     */
    public double[] mixDoubles(double[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 332420619;
        int k = bits ^ 0x13d0560b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = i + 1) {
            Double.doubleToLongBits(values[i]);
            // reverse(acc) ^ acc keeps two low bits, giving op 0..3. Values 1 and 2 each adjust k,
            // and 0 rewrites acc.
            int op = (Integer.reverse(acc) ^ acc) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op == 2) {
                        k -= h ^ Integer.reverseBytes(h);
                    }
                } else {
                    k ^= k << (this.state & 31);
                }
            } else {
                acc = k + k + h * acc;
            }
            h = Integer.reverse(acc) ^ acc;
            int s1 = k - ((h ^ k) < h ? h ^ acc : Integer.reverseBytes(h) ^ acc ^ ((acc | k) ^ acc & 0x2f3));
            int base = this.state;
            acc += h << (base & 31);
            k = s1 + (base + acc ^ acc - base);
            // k is cast to double before Math.abs, so k = Integer.MIN_VALUE gives a denominator of
            // 2147483649 rather than a negative one.
            double factor = (((Integer.rotateLeft(h, 25) ^ acc ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
            out[i] = values[i] * factor;
        }
        return out;
    }

    /**
     * Mixes one int with a fixed two-step loop. v enters through acc, through the shift in mix and
     * again as a multiplier in the return value.
     */
    public int mixSimple(int v) {
        int[] r = new int[2];
        int acc = this.state ^ v;
        int h = Integer.reverse(acc) ^ 0x13d056ad;
        // >> is an arithmetic shift, so for negative h the subtracted term keeps the sign bits.
        h = h - (h >> (acc & 31));
        r[0] = Integer.rotateRight(acc, 13);
        r[1] = this.state ^ h;
        for (int i = 0; i < 2; i = i + 1) {
            h = (this.state + acc) * 469 - Integer.rotateRight(h, r[i] & 31);
        }
        int mix = acc ^ acc >> (v & 31);
        // + binds tighter than ^, so the constant's rotation is added to the sum first and the
        // total is then xored with mix.
        return Integer.rotateLeft(332420781, 13) + (mix + 332420781 + h * v) ^ mix;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals seed, or -1. Like the
     * other index searches, it processes every element because the running values carry across
     * positions.
     */
    public int lastMatchIndex(int[] values, int seed) {
        int acc = this.state ^ seed;
        int bits = Integer.bitCount(acc);
        int h = 332420651;
        int k = bits ^ 0x13d0562b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            int combined = k | acc;
            int t = k - ((k & 0x70 ^ combined) - (combined ^ k & 0x8c));
            int base = this.state;
            int u = h - (h ^ base ^ h * h);
            // Two bits of (u | v) with some of u's bits toggled choose the update. Value 2 shifts
            // u into t, values 1 and 3 change acc, and 0 folds v into t.
            int op = ((u | v) ^ u & 0x3d9) & 3;
            if (op != 0) {
                int left;
                int right;
                if (op != 1) {
                    if (op == 2) {
                        t ^= u << (base & 31);
                    } else {
                        left = acc - t;
                        right = t + u;
                        acc ^= left + right;
                    }
                } else {
                    left = Integer.rotateLeft(u, v & 31);
                    right = Integer.bitCount(t) ^ acc;
                    acc ^= left + right;
                }
            } else {
                t ^= ((acc | v) ^ acc & 0x346) - ((base | t) ^ t & 0x13c);
            }
            int w = u + u + Integer.rotateLeft(acc, t & 31);
            k = t + (w - acc - (this.state + t) * 125);
            h = w + (Integer.reverse(v) ^ w ^ k << (v & 31));
            if ((Integer.rotateLeft(h, 28) ^ acc ^ k) == seed) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Counts the first 64 positions into 8 buckets. Each position adds 1 to 4 to one bucket, so
     * the total is between n and 4n, and empty text gives eight zeros.
     */
    public int[] histogram(String text) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 332421523;
        int k = bits ^ 0x13d05993;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i = i + 1) {
            s.charAt(i);
            acc ^= acc * h - (acc << (acc & 31));
            int q = k ^ (h + h ^ (h ^ acc));
            k = q - ((q << (acc & 31)) - (h ^ q));
            if ((Integer.highestOneBit(acc) ^ acc) > h) {
                h = (h + acc) * 245 + (this.state + acc) + (acc + acc) * 655;
            } else {
                k = (this.state + acc) * 469;
            }
            // Clearing the sign bit before % 8 keeps the index in 0..7.
            int idx = ((Integer.rotateLeft(h, 18) ^ acc ^ k) & 0x7FFFFFFF) % 8;
            buckets[idx] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty chunks. Joining them gives
     * back the processed prefix: "hello" with breaks after index 2 and at the end gives ["hel",
     * "lo"].
     */
    public String[] splitTokens(String text) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 332421372;
        int k = bits ^ 0x13d058fc;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j = j + 1) {
                // Each pass xors in the same k + k, so three passes equal one. acc ends xored with
                // k + k once.
                acc ^= k + k;
            }
            h ^= ((k | h) ^ k & 0x27d) + (h ^ k);
            int base = this.state;
            int q = k - (((k | base) ^ k & 0x2d8) - (k + k));
            k = (q + q) * 269;
            acc -= Integer.rotateRight(k, base & 31);
            sb = sb.append(c);
            // Masking with 6 tests bits 1 and 2. A chunk closes when both are zero.
            if (((Integer.rotateLeft(h, 10) ^ acc ^ k) & 6) == 0) {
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
     * Produces min(length, 64) characters in ASCII 32..95, one per position, visiting positions
     * from last to first.
     */
    public String encodeString(String text) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int h = 332420858;
        int k = reversed ^ 0x13d056fa;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            s.charAt(n - 1 - i);
            for (int j = 0; j < 3; j = j + 1) {
                // & binds tighter than ^, so acc becomes (acc | h) ^ (h & 0x134). Repeating it
                // with the same h gives the same result as doing it once.
                acc = (acc | h) ^ h & 0x134;
            }
            acc = acc + ((acc ^ acc) + ((this.state | k) ^ k & 0x9f)) ^ (Integer.bitCount(h) ^ h);
            h ^= this.state * acc - (acc + h);
            int outCh = ((Integer.rotateLeft(h, 26) + k ^ acc) & 63) + 32;
            sb.append((char) outCh);
        }
        return sb.toString();
    }

    /**
     * Returns running xors of packed longs, one per input for at most 32 inputs. out[i] combines
     * the packed values from rounds 0 through i.
     */
    public long[] chainHashes(int[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 332420693;
        int k = bits ^ 0x13d05655;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            int t = acc + k + (h ^ h);
            k ^= Integer.highestOneBit(acc) ^ t;
            int loops3 = 3;
            do {
                k -= acc + acc + (Integer.bitCount(acc) ^ acc);
                // acc - acc - acc * loops3 is -(acc * loops3), so each pass xors acc with its own
                // negated multiple for loops3 = 3, 2 and 1.
                acc ^= acc - acc - acc * loops3;
            } while (--loops3 > 0);
            h = Integer.rotateRight(k, acc & 31) - (k ^ k) ^ t;
            acc += (h + acc) * 497 ^ h - acc;
            sum ^= (long) (Integer.rotateLeft(h, 10) - k ^ acc) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks. A chunk
     * closes when bit 2 of the mixed value is zero, and joining the chunks gives the processed
     * characters reversed.
     */
    public String[] splitLines(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 332421325;
        int k = reversed ^ 0x13d058cd;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(n - 1 - i);
            int t = k - (acc + acc - (h - this.state));
            if (acc + h >= t) {
                Integer.lowestOneBit(t);
                Integer.reverse(acc);
            } else {
                // h ^ h is 0, so this branch leaves t unchanged.
                t ^= h ^ h;
            }
            int u = acc - t - (acc << (t & 31));
            h = u - Integer.rotateLeft(acc, u & 31);
            k = t - (t - t ^ (Integer.reverse(acc) ^ acc));
            sb = sb.append(c);
            if (((Integer.rotateLeft(h, 2) + k ^ acc) & 4) == 0) {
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
     * Returns running differences: out[i] is minus the sum of the packed longs from rounds 0
     * through i, with long wraparound. Packed values 5 and 3 give [-5, -8].
     */
    public long[] diffLongs(int[] values) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int h = 332420985;
        int k = reversed ^ 0x13d05779;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            Integer.lowestOneBit(acc);
            for (int j = 0; j < 2; j = j + 1) {
                k ^= (acc | acc) ^ acc & 0x21e;
            }
            int t = k + (((acc | v) ^ acc & 0x122) - this.state * acc);
            // The input's low five bits choose the unsigned shift of t. t itself carries the input
            // from the line above.
            int u = h + ((t >>> (v & 31)) - Integer.rotateLeft(h, t & 31)) ^ ((acc | acc) ^ acc & 0x1f8);
            h = u - (((u | t) ^ u & 0x252) + (u + t) * 465);
            k = t ^ (acc >> (h & 31)) + (t + t);
            sum -= (long) (Integer.rotateLeft(h, 12) ^ acc ^ k) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map in the input's iteration order. Each key becomes prefix +
     * key + a hex suffix, and values are stored as String.valueOf(value). A null map gives an
     * empty map, a null prefix counts as empty, and colliding keys keep the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 332421266;
        int k = bits ^ 0x13d05892;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // acc is rotated once per entry by k's low five bits, so the suffix depends on how
            // many entries came before and what they produced.
            acc = Integer.rotateLeft(acc, k & 31);
            int t = ((h | acc) ^ h & 0x229) + this.state * acc;
            int loops4 = 4;
            int shift;
            int rotated;
            do {
                shift = acc & 31;
                rotated = Integer.rotateRight(acc, t & 31);
            } while (--loops4 > 0);
            h = rotated + (Integer.rotateLeft(t, rotated & 31) ^ ((this.state | rotated) ^ rotated & 0x3a1));
            for (int j = 0; j < 3; j = j + 1) {
                int tShift = t & 31;
                // Three rounds. While acc rotated by t differs from h, t is shifted and lowered;
                // otherwise h absorbs state and acc.
                if (Integer.rotateLeft(acc, tShift) != h) {
                    t = (t >> tShift) - (this.state + h);
                } else {
                    h += Integer.reverseBytes(this.state) ^ acc;
                }
            }
            k = t - ((acc >>> shift) + (Integer.reverseBytes(h) ^ t));
            // Integer.toHexString prints the mixed value as unsigned hex without leading zeros,
            // between 1 and 8 characters.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 29) ^ acc ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty chunks whose concatenation is
     * that prefix. A chunk closes when bits 0 and 2 of the mixed value are both zero.
     */
    public String[] splitSegments(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 332420693;
        int k = reversed ^ 0x13d05655;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j = j + 1) {
                int t = acc - (k << (c & 31));
                // t - t is 0, so acc becomes t. Each pass subtracts k shifted by the character's
                // low five bits.
                acc = t ^ t - t;
            }
            h -= k >> (h & 31) ^ Integer.rotateLeft(h, acc & 31);
            // acc ^ (acc ^ h) equals h, so u is h.
            int u = acc ^ (acc ^ h);
            k ^= k - this.state ^ u - h;
            acc = u + h * h;
            sb = sb.append(c);
            if (((Integer.rotateLeft(h, 27) ^ acc ^ k) & 5) == 0) {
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
     * Produces one character in ASCII 32..95 per input character, reading the first 64 characters
     * in forward order.
     */
    public String hashSequence(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 332420952;
        int k = reversed ^ 0x13d05758;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(i);
            int t = acc ^ h * k + h * h;
            int loop = 4;
            while (loop-- > 0) {
                // The wrapped product (t + k) * 23 decides, on each of four rounds, whether h
                // grows or k is shifted.
                if ((t + k) * 23 <= 12) {
                    h += (h ^ k) + Integer.rotateLeft(t, h & 31);
                } else {
                    // Shifts k left by its own low five bits. When those bits are zero, k is
                    // unchanged.
                    k <<= k & 31;
                }
            }
            int u = t ^ (t + k ^ h << (this.state & 31));
            acc = u ^ u + k;
            k += Integer.lowestOneBit(c) ^ h ^ acc >> (k & 31);
            int outCh = ((Integer.rotateLeft(h, 8) - k ^ acc) & 63) + 32;
            sb.append((char) outCh);
        }
        return sb.toString();
    }

    /**
     * Mixes two ints. a and b enter together through b ^ a ^ state, but a is used again later in
     * shifts and sums while b is not, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ this.state;
        int reversed = Integer.reverseBytes(x);
        int h = 332420821;
        int acc = reversed ^ 0x13d056d5;
        // The constant is bit-reversed and xored with acc, and the low two bits choose the branch.
        // Value 3 shares the branch with 2.
        int op = (Integer.reverse(332420821) ^ acc) & 3;
        if (op != 0) {
            if (op != 1) {
                h = 0x13d056d5 ^ acc - this.state;
            } else {
                acc = Integer.rotateRight(332420821, x & 31) + (acc << (a & 31));
            }
        } else {
            acc ^= reversed;
        }
        int[] parts = new int[2];
        int p = x - (((acc | acc) ^ acc & 0x215) - acc * h);
        int q = h - ((p | acc) ^ p & 0x99) + (p + a);
        parts[0] = Integer.reverseBytes(q) ^ q;
        parts[1] = Integer.reverseBytes(q) ^ p;
        for (int j = 0; j < 2; j = j + 1) {
            p = (parts[j] + p) * 593 - (p << (p & 31));
        }
        // & applies before ^, so p >> (a & 31) is xored with the unsigned shift of acc, then
        // subtracted from p. The rotated q plus acc is xored with that difference.
        return Integer.rotateLeft(q, 28) + acc ^ p - (p >> (a & 31) ^ acc >>> (p & 31));
    }

    /**
     * Maps the first 32 inputs to mixed ints and insertion-sorts those results, not the inputs,
     * ascending or descending. Equal mixed values keep their order because the comparison is
     * strict.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 332420887;
        int k = reversed ^ 0x13d05717;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            k += Integer.lowestOneBit(acc) ^ h;
            int t = h + (acc << (h & 31) ^ this.state * acc);
            int loops3 = 3;
            while (loops3-- > 0) {
                // Three rounds, with loops3 taking 2, 1, 0 inside the body. The low bits of acc |
                // t, with some acc bits toggled, are compared with 4 as a signed int.
                if (((acc | t) ^ acc & 0x170) < 4) {
                    t ^= this.state + acc ^ (t + acc) * 857;
                } else {
                    acc = (Integer.reverseBytes(loops3) ^ t) + (this.state + t);
                }
            }
            int u = t ^ acc + k;
            int w = u ^ (u ^ acc) - (u ^ u);
            if (w - w <= 20) {
                acc ^= (this.state + k) * 859 ^ Integer.rotateRight(k, acc & 31);
                h = w >>> (k & 31);
            } else {
                h = w ^ (Integer.rotateLeft(acc, w & 31) ^ ((w | w) ^ w & 0x26f));
            }
            int mixed = Integer.rotateLeft(h, 5) ^ acc ^ k;
            out[i] = mixed;
        }
        // Insertion sort over at most 32 mixed values, using the same comparison rule as sortInts.
        for (int i2 = 1; i2 < n; i2 = i2 + 1) {
            int key = out[i2];
            int j = i2 - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map where each key gets prefix + key + a hex suffix and each
     * value is stored as String.valueOf(value). A null map gives an empty map, and entries whose
     * new keys collide keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 332421272;
        int k = reversed ^ 0x13d05898;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // Parsed as (h + k) & 3. The phase picks which of acc or k absorbs the key's hash or h
            // before h is rebuilt.
            int phase = h + k & 3;
            if (phase != 0) {
                if (phase != 1) {
                    // Phase 2 subtracts k ^ hk, and phase 3 subtracts acc shifted right by h's low
                    // five bits.
                    acc -= phase != 2 ? acc >> (h & 31) : k ^ hk;
                } else {
                    acc ^= Integer.rotateRight(k, k & 31) - (Integer.lowestOneBit(hk) ^ h);
                }
            } else {
                k ^= this.state * h + (h - acc);
            }
            h = h - ((hk | h) ^ h & 0x8d) - (Integer.lowestOneBit(this.state) ^ acc) - (k + k);
            int mix = Integer.rotateLeft(h, 24) ^ acc ^ k;
            out.put(p + key + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty chunks, returned as a list. A
     * chunk closes when bit 2 of the mixed value is zero, and joining the chunks gives the
     * processed prefix.
     */
    public List<String> splitSentences(String text) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 332421127;
        int k = bits ^ 0x13d05807;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(i);
            acc += (this.state + acc) * 319 - (Integer.highestOneBit(k) ^ h);
            for (int j = 0; j < 4; j = j + 1) {
                // Four rounds, each folding k times state and k times acc back into k. The
                // character c enters only a few lines later.
                k ^= this.state * k ^ k * acc;
            }
            h ^= h * h;
            k -= (h ^ c) - (h - acc);
            sb = sb.append(c);
            if (((Integer.rotateLeft(h, 3) ^ acc ^ k) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces one mixed int per input for the first 32 inputs. The values are carried through an
     * op-selected update and two k/h rounds, with the input v used in several of them.
     */
    public int[] mixIntArray(int[] values) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 332421177;
        int k = reversed ^ 0x13d05839;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            int base = this.state;
            int t = acc + k * base;
            // (h ^ state) & 3 selects the update. Ops 2 and 3 xor h with a delta, op 1 stirs k
            // with h's bit count, and op 0 subtracts state from h.
            int op = (h ^ base) & 3;
            if (op != 0) {
                if (op != 1) {
                    int delta;
                    if (op != 2) {
                        if (op != 3) {
                            k -= (t >> (base & 31)) + ((k | k) ^ k & 0xfc);
                        } else {
                            delta = h * v;
                            h ^= delta;
                        }
                    } else {
                        delta = (t + k) * 301;
                        h ^= delta;
                    }
                } else {
                    k ^= Integer.bitCount(h) ^ h;
                }
            } else {
                h -= base;
            }
            acc = t - (t + h) * 419;
            for (int j = 0; j < 2; j = j + 1) {
                k = (k + v) * 753 + Integer.rotateLeft(h, k & 31);
                h += (this.state | k) ^ k & 0x3a9 ^ (acc + k) * 333;
            }
            // Folds acc, k, state and three functions of v (its value, reversed bytes and bit
            // count) into h before the output is formed, so each input bit pattern affects h
            // directly.
            h = (h ^ acc - this.state - (Integer.bitCount(h) ^ acc)) - (k - this.state + (acc ^ v))
                    - ((Integer.reverseBytes(v) ^ acc) + (Integer.bitCount(v) ^ acc));
            out[i] = Integer.rotateLeft(h, 21) + k ^ acc;
        }
        return out;
    }
}
