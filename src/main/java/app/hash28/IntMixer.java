/*
 * Turns ints, longs, bytes, strings, token arrays and int matrices into derived ints, longs,
 * strings, sorted arrays, bucket maps, token counts and split text. Each method runs its own chain
 * of wrapping int arithmetic, starting from the public seed field and a per-method constant.
 * Methods share no mutable state except seed, and none writes to it. Apart from hashValue, which
 * also depends on HashMixer, repeated calls with the same seed and input give the same result.
 * Inputs are clamped to 32 elements, 64 characters, 16 by 16 matrix cells or 64 generated items,
 * and null is treated as empty.
 */
package app.hash28;

import app.hash90.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, bytes and strings, all keyed by {@link #seed}.
 */
public final class IntMixer {
    /**
     * Every method reads this field, several of them repeatedly inside their loops, so assigning
     * it changes all later outputs. It is public and mutable, and no method here writes to it.
     */
    public int seed = 449675;
    /**
     * Final, and set by the constructor to one fixed value, so every instance carries the same
     * tag.
     */
    public final long tag;

    /**
     * Leaves seed at its field default; a caller that needs another key assigns seed after
     * construction.
     */
    public IntMixer() {
        tag = 711733245L;
    }

    /**
     * Walks at most the first 32 values from last to first and derives a bucket 0..4 for each from
     * the evolving state. It stores v ^ acc, not the input itself, under that bucket. The TreeMap
     * makes iteration run over bucket keys in ascending order. Only buckets that received a value
     * appear, and null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 711733641;
        int acc = bitCount ^ 0x2a6c3189;
        // Clamping to 32 happens before the reversed read, so an array of 40 reads indices 31 down
        // to 0 and its last 8 entries never take part.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // Two bits of the rotated state pick one of three updates, with sel 2 and 3 sharing
            // the first branch.
            int sel = Integer.rotateLeft(h, s & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int cur = seed;
                    // Masking the shift with 0x1f keeps it in 0..31, which matches how Java
                    // already reduces int shift counts, so the mask states the range rather than
                    // changing it.
                    h -= (h >>> (cur & 0x1f)) - (h - cur);
                } else {
                    acc -= acc + acc - (h >>> (v & 0x1f));
                }
            } else {
                // Because & binds tighter than ^, the tail is (h | acc) ^ (acc & 0x8c); adding
                // parentheses anywhere in such expressions would change every result.
                h = acc + v - ((h | acc) ^ acc & 0x8c);
            }
            s ^= Integer.highestOneBit(seed) ^ acc;
            // Multiplication wraps modulo 2^32 as Java int arithmetic always does, and the mixing
            // depends on that wrap, so widening to long would change every bucket.
            int t = acc + (seed * h - h * h);
            h += Integer.bitCount(s) ^ h;
            int shift = s & 0x1f;
            int t2 = t - Integer.rotateLeft(h, shift);
            Integer.rotateRight(h, v & 0x1f);
            for (int j = 0; j < 2; j++) {
                h ^= s - s - (t2 >> shift);
            }
            // By precedence this is t2 ^ ((s | v) ^ (s & 0x265)). The new acc feeds both the
            // bucket choice and the stored value.
            acc = t2 ^ ((s | v) ^ s & 0x265);
            // Clearing the sign bit before % keeps the bucket in 0..4, since Java's % gives
            // negative results for negative operands. For example, a mixed value of -7 masks to
            // 2147483641, and 2147483641 % 5 is 1.
            int bucket = ((Integer.rotateLeft(h, 4) - acc ^ s) & 0x7fffffff) % 5;
            // Buckets are created on first use, so a bucket that no value falls into is absent
            // rather than mapped to an empty list.
            List<Integer> list = out.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(Integer.valueOf(bucket), list);
            }
            // The stored value is v ^ acc with the acc just updated for this element, so the input
            // can be recovered only by XORing with that same acc.
            list.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character at
     * which bit 1 of the mixed state is clear. Joining the returned pieces gives back that prefix
     * exactly, and no piece is empty. Null or empty input yields an empty list.
     */
    public List<String> splitTokens(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 711733813;
        int acc = reverseBytes ^ 0x2a6c3235;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rounds = 1;
            // With rounds starting at 1, this loop runs its body exactly once per character. next
            // is computed before the check, and on the second pass rounds is 0, which exits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // In wrapping int arithmetic acc * acc equals acc only when acc is 0 or 1, because
                // acc and acc - 1 share no factor of two, so 2^32 must divide one of them.
                if (acc * acc == acc) {
                    s = s * seed ^ (acc + c) * 739;
                } else {
                    h -= Integer.lowestOneBit(h) ^ acc;
                }
                rounds = next;
            }
            int t = s ^ (s >>> (c & 0x1f)) - (Integer.lowestOneBit(c) ^ h);
            h ^= (h | t) ^ h & 0x2c5 ^ t * h;
            // t - t is evaluated before ^, so this sets s to t ^ 0, that is to t.
            s = t ^ t - t;
            current.append(c);
            // The character is appended before the test, so a cut ends the current piece with this
            // character instead of starting the next piece with it.
            if ((2 & (Integer.rotateLeft(h, 2) + acc ^ s)) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the final piece when the last character did not trigger a cut; the length check
        // keeps an empty trailing piece out of the result.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result is exactly as
     * long as that prefix and every character lies in ASCII 32..95.
     */
    public String mixString(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 711734127;
        int acc = reverse ^ 0x2a6c336f;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The subtraction wraps, so this test is not the same as h >= 0. For example, acc
                // = Integer.MIN_VALUE and h = 1 gives Integer.MAX_VALUE, which is not <= acc, so
                // the else branch runs.
                if (acc - h <= acc) {
                    // h + (s - h) is s, so this branch sets h to s.
                    h += s - h;
                } else {
                    acc ^= (Integer.lowestOneBit(h) ^ acc) + (h ^ s);
                }
                rounds = next;
            }
            int[] terms = new int[3];
            int t = acc + (Integer.reverse(seed) ^ s);
            s ^= Integer.lowestOneBit(c) ^ h ^ (h + c) * 755;
            int t2 = ((t | h) ^ h & 0xcd) + (Integer.reverseBytes(h) ^ h);
            int t3 = Integer.reverse(s) ^ h;
            int cur = seed;
            acc = t2 ^ t3 - (h - cur);
            terms[0] = acc + cur;
            terms[1] = h >> (cur & 0x1f);
            terms[2] = s * h;
            for (int j = 0; j < 3; j++) {
                acc = terms[j] * h ^ (s + h) * 231;
            }
            // Masking with 0x3f leaves 0..63, and adding 32 moves that into 32..95, the printable
            // range from space to underscore. For example, low six bits of 1 give '!'.
            out.append((char) (((Integer.rotateLeft(h, 15) ^ s ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives one value per input from the first 32 inputs and returns those derived values
     * sorted, not the inputs. The sort is a selection sort: for each position i it scans the
     * remaining entries for the smallest value, or the largest when descending is true, and swaps
     * it into place.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 711733601;
        int acc = reverseBytes ^ 0x2a6c3161;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence groups the tail as (seed | acc) ^ (acc & 0x330) before it is added to the
            // rotation.
            int t = acc - (Integer.rotateRight(s, acc & 0x1f) + ((seed | acc) ^ acc & 0x330));
            int u = s + (t - t);
            if (u - u == 6) {
                int rotateLeft = Integer.rotateLeft(t, h & 0x1f);
                int base = seed;
                t ^= rotateLeft ^ t + base;
                h -= u + base - (base + h);
            } else {
                // u - (u - v + r) simplifies to v - r, so this sets u to v minus rotateRight(t, h
                // & 0x1f). This is where the input value enters the state.
                u -= u - v + Integer.rotateRight(t, h & 0x1f);
            }
            int w = Integer.bitCount(h) ^ u;
            int cur = seed;
            s = (u ^ w - (h - cur) ^ t) + Integer.rotateLeft(h, cur & 0x1f);
            int cur2 = seed;
            // sel is the low two bits of (s + seed) * 795. Values 2 and 3 share the first update.
            int sel = (s + cur2) * 795 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t -= Integer.bitCount(cur2) ^ t;
                } else {
                    h ^= s - v - ((t | h) ^ t & 0x117);
                }
            } else {
                h -= Integer.reverseBytes(h) ^ t;
            }
            acc = t ^ seed * s + (Integer.bitCount(t) ^ h);
            // Each derived value depends on all earlier inputs through s, h and acc, so reordering
            // the input changes which values are produced, not only their sorted positions.
            out[i] = Integer.rotateLeft(h, 11) ^ s ^ acc;
        }
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first extreme value found. For example, ascending
                // [3, 1, 2]: i = 0 picks index 1 and swaps to [1, 3, 2]; i = 1 picks index 2,
                // giving [1, 2, 3]; i = 2 swaps with itself.
                boolean better = descending ? out[j] > out[pick] : out[j] < out[pick];
                if (better) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Uses the same contract as mixString with a different state path: one character in ASCII
     * 32..95 out for each of the first 64 characters in.
     */
    public String scrambleText(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 711733282;
        int acc = reverse ^ 0x2a6c3022;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // shift is taken from acc before acc changes below, so both uses in this step see the
            // same 0..31 amount.
            int shift = acc & 0x1f;
            s -= acc >>> shift ^ (Integer.lowestOneBit(c) ^ acc);
            h ^= (acc ^ s) + (acc ^ c);
            // s - s is zero, so this subtracts h >> shift from acc. Unlike the >>> above, >> keeps
            // h's sign.
            acc -= h >> shift ^ s - s;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                s = Integer.bitCount(s) ^ h;
                acc -= Integer.rotateRight(s, s & 0x1f) ^ (h + h) * 583;
                rounds = next;
            }
            // All four terms are fixed from the state after the single round above, so the loop
            // below reads a snapshot even though it keeps changing acc.
            int[] terms = {Integer.rotateRight(s, s & 0x1f), Integer.rotateLeft(acc, seed & 0x1f), h << (acc & 0x1f),
                    (c | acc) ^ acc & 0x56};
            for (int j = 0; j < 4; j++) {
                acc += Integer.rotateRight(s, terms[j] & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc);
            }
            out.append((char) (((Integer.rotateLeft(h, 25) - acc ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs, read from last to first, into one 64-bit digest. Each long is first
     * reduced to an int by XORing its high and low halves. The result packs a mixed word into the
     * high half and h into the low half. Null or empty input returns the digest of the untouched
     * starting state.
     */
    public long digestLongs(long[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 711733790;
        int acc = reverseBytes ^ 0x2a6c321e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            // >>> binds before ^, so the two halves are XORed. For example, 0x0000000100000002L
            // gives 2 ^ 1 = 3, and any two longs with the same half-XOR enter identically.
            int v = (int) (lv ^ lv >>> 32);
            int t = ((seed | acc) ^ acc & 0x211) + (acc ^ h);
            // sel is the low two bits of h rotated by the input's low five bits, and each value
            // 0..3 has its own update.
            int sel = Integer.rotateRight(h, v & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int add;
                    if (sel != 2) {
                        if (sel == 3) {
                            h += t * t;
                        } else {
                            add = h >> (seed & 0x1f);
                            s += add;
                        }
                    } else {
                        add = (h | s) ^ h & 0x337;
                        s += add;
                    }
                } else {
                    h = t ^ v;
                }
            } else {
                s -= (seed + t) * 665 ^ h - v;
            }
            int u = ((s | s) ^ s & 0x1f0) + Integer.rotateLeft(t, s & 0x1f) ^ t;
            s += seed ^ h;
            int w = u ^ ((h | s) ^ h & 0x318);
            acc = w - (v ^ w ^ h - w);
        }
        // The cast applies before <<, so the int is sign-extended and then moved into bits 32..63.
        // h & 0xffffffffL zero-extends h into bits 0..31, and because & binds before ^ the two
        // halves combine without overlap.
        return (long) (Integer.rotateLeft(h, 23) ^ s ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the largest index among the first 32 whose derived value equals needle, or -1 when
     * none does or values is null or empty. The comparison is against a value mixed from the state
     * and needle, not against values[i] itself. Every element is visited, so later matches
     * overwrite earlier ones.
     */
    public int lastMatchIndex(int[] values, int needle) {
        // needle is folded into the starting state, so the same array yields different derived
        // values for different needles.
        int mix = seed ^ needle;
        int reverse = Integer.reverse(mix);
        int h = 711733466;
        int acc = reverse ^ 0x2a6c30da;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - (acc >>> (acc & 0x1f));
            h ^= Integer.lowestOneBit(t) ^ h;
            int u = t - mix * mix;
            int rounds = 3;
            // u is shifted right by h's low five bits, and its low two bits choose the update: 0
            // adds v + h, 1 changes mix, 2 XORs a highestOneBit term, and 3 XORs a term built from
            // h and u.
            int sel = u >> (h & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel != 3) {
                            u -= (v | mix) ^ mix & 0x3c9 ^ (Integer.reverse(v) ^ u);
                        } else {
                            delta = (h | h) ^ h & 0x1f1 ^ u + h;
                            u ^= delta;
                        }
                    } else {
                        delta = Integer.highestOneBit(v) ^ h ^ (h + v) * 89;
                        u ^= delta;
                    }
                } else {
                    mix ^= h - v;
                }
            } else {
                u += v + h;
            }
            mix ^= (mix + mix) * 883 ^ u - mix;
            // rounds starts at 3, so this update is applied three times before the check sees 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                u = (u ^ (Integer.reverse(h) ^ mix ^ ((u | u) ^ u & 0xc6))) - (mix + mix + (h + mix) * 387);
                rounds = next;
            }
            acc = u ^ ((h | mix) ^ h & 0x3a3);
            // Only exact 32-bit equality counts, and idx is overwritten on every hit, so the last
            // matching index wins.
            if ((Integer.rotateLeft(h, 15) + acc ^ mix) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps each of the first 32 values to one derived int in the same position. The result at
     * index i depends on all earlier values through s, h and acc, so it is not a per-element
     * function.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 711733934;
        int acc = bitCount ^ 0x2a6c32ae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - s * v;
            int shift = v & 0x1f;
            // t cancels: acc becomes -(v + (s << shift)), with shift taken from the input's low
            // five bits.
            acc = t - (t + v + (s << shift));
            h = ((h | s) ^ s & 0x59) - ((s | acc) ^ s & 0x13b);
            int sel = h >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // acc ^ acc is zero, so this case resets s to 0.
                    s = acc ^ acc;
                } else {
                    acc -= seed;
                }
            } else {
                s -= Integer.rotateRight(h, h & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                int u = h ^ (s * v ^ acc * s);
                h = u + ((s << (u & 0x1f)) + (u >> (seed & 0x1f)));
            }
            // + binds before ^, so the output is (rotateLeft(h, 5) + acc) ^ s.
            out[i] = Integer.rotateLeft(h, 5) + acc ^ s;
        }
        return out;
    }

    /**
     * Buckets up to 32 values, read last to first, into keys 0..12 and stores v ^ acc for each.
     * The LinkedHashMap iterates keys in the order buckets first receive a value, not in numeric
     * order.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 711733477;
        int acc = reverse ^ 0x2a6c30e5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // The square of an even h is 0 mod 4 and the square of an odd h is 1 mod 4, so sel is
            // 0 for even h and 1 for odd h.
            int sel = h * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h = h - acc ^ Integer.rotateRight(acc, seed & 0x1f);
                        } else {
                            s ^= Integer.rotateRight(h, seed & 0x1f) + (s - v);
                        }
                    }
                } else {
                    int cur = seed;
                    h -= (h >>> (cur & 0x1f)) - (cur ^ s);
                }
            } else {
                // Together with the next step, this sets h to four times acc, wrapping on
                // overflow.
                int doubled = acc + acc;
                h = doubled + doubled;
            }
            acc = h + s - (h << (seed & 0x1f));
            s -= s + acc - ((s | acc) ^ s & 0x1aa);
            for (int j = 0; j < 2; j++) {
                // The choice is a signed comparison, so any negative s ^ acc takes the first arm.
                h += (s ^ acc) < 20 ? Integer.highestOneBit(acc) ^ acc ^ ((s | acc) ^ s & 0x39e) : h - s + (acc - acc);
            }
            // The sign-bit mask keeps the bucket in 0..12. For example, a mixed value of 100 gives
            // 100 % 13 = 9.
            int bucket = ((Integer.rotateLeft(h, 1) - acc ^ s) & 0x7fffffff) % 13;
            List<Integer> list = out.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, keyed by salt and seed. Each output
     * byte is the low 8 bits of a mixed int. mix and h carry from byte to byte, so changing an
     * early byte changes all later outputs.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        Integer.reverseBytes(mix);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int h = 711733563;
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = (Integer.reverse(seed) ^ h) - (Integer.reverseBytes(h) ^ mix);
            // b is a signed byte, so input bytes 0x80..0xff enter as -128..-1.
            int u = mix - (h + b) * 571;
            int rounds = 4;
            // The do-while runs four times, with rounds 4, 3, 2 and 1, and the branch test
            // compares against that running count.
            do {
                if ((Integer.highestOneBit(t) ^ u) != rounds) {
                    h = (Integer.reverse(u) ^ u) + t * u;
                } else {
                    u = u >>> (h & 0x1f) ^ u >>> (rounds & 0x1f);
                }
            } while (--rounds > 0);
            int w = (u ^ Integer.bitCount(h)) - (t - h);
            h ^= w << (w & 0x1f) ^ (t ^ w);
            mix = w + ((b + w) * 353 - t * t);
            // The narrowing cast keeps only bits 0..7. For example, a mixed int of 0x1234 stores
            // 0x34.
            out[i] = (byte) (Integer.rotateLeft(h, 18) ^ mix ^ t);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces. Each piece
     * therefore holds characters in reverse order, and joining the pieces yields that prefix
     * reversed, so "abc" could become ["cb", "a"]. A cut needs bits 0 and 2 of the mixed state to
     * be clear.
     */
    public List<String> splitChunks(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 711733802;
        int acc = reverse ^ 0x2a6c322a;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int sel = Integer.rotateLeft(s, h & 0x1f) & 3;
            int add;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= s ^ s;
                } else {
                    add = acc ^ h;
                    h += add;
                }
            } else {
                add = (h + h) * 863;
                h += add;
            }
            int[] terms = new int[3];
            int t = s ^ (Integer.rotateRight(h, c & 0x1f) ^ (Integer.bitCount(h) ^ acc));
            int u = h + (acc >> (t & 0x1f));
            int cur = seed;
            s = t - (u * cur + (t ^ u));
            h = u + (u + cur - (acc - cur));
            terms[0] = acc - cur;
            terms[1] = acc - c;
            terms[2] = h ^ s;
            for (int j = 0; j < 3; j++) {
                acc ^= s << (terms[j] & 0x1f) ^ h >>> (acc & 0x1f);
            }
            current.append(c);
            // Mask 5 tests bits 0 and 2 together. For example, a mixed value ending in binary 010
            // gives 0 and closes the piece.
            if (((Integer.rotateLeft(h, 2) - acc ^ s) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Returns min(64, max(0, count)) longs. count is also XORed into the starting state, so count
     * 100 yields 64 values that differ from those for count 64. x counts down from n - 1 to 0.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 711733360;
        int acc = reverseBytes ^ 0x2a6c3070;
        List<Long> out = new ArrayList<Long>();
        // Negative counts clamp to 0 and return an empty list; counts above 64 are capped.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int x = n - 1 - i;
            acc = (mix >> (mix & 0x1f)) - mix * h ^ (Integer.lowestOneBit(mix) ^ acc) + (acc + x) * 373;
            for (int j = 0; j < 3; j++) {
                // h changes on a pass only when reverse(h) ^ mix equals that pass number 0, 1 or 2
                // exactly.
                if ((Integer.reverse(h) ^ mix) == j) {
                    h += (h + mix) * 713 - (acc ^ acc);
                } else {
                    acc -= (seed + mix) * 159;
                }
            }
            mix -= Integer.rotateLeft(mix, acc & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= mix ^ x ^ ((h | x) ^ h & 0x4d);
                // next is 1 and then 0 across the two passes, so highestOneBit(next) contributes 1
                // and then 0.
                acc -= Integer.highestOneBit(next) ^ h;
                rounds = next;
            }
            h -= Integer.rotateRight(h, h & 0x1f) - (x ^ mix);
            // Uses the same packing as digestLongs: the mixed word in the high half and h
            // zero-extended in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 7) - acc ^ mix) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order, closing a piece after a character whenever
     * bit 1 of the mixed state is clear. Joining the pieces gives back the prefix.
     */
    public List<String> chunkText(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 711734113;
        int acc = reverseBytes ^ 0x2a6c3361;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Precedence groups this as (s + (h + s)) - (acc >> (c & 0x1f)), with the character's
            // low five bits setting the shift.
            int t = s + (h + s) - (acc >> (c & 0x1f));
            int u = (t - (Integer.lowestOneBit(t) ^ t) + acc) * 647;
            // terms[0] is acc - acc, which is 0, so the first pass shifts acc by nothing.
            int[] terms = {acc - acc, acc ^ h};
            for (int j = 0; j < 2; j++) {
                acc = acc >>> (terms[j] & 0x1f) ^ (u + h) * 197;
            }
            // acc - acc is zero, so this branch is chosen exactly when u is positive.
            if (acc - acc < u) {
                s = u ^ u * acc - Integer.rotateRight(acc, u & 0x1f);
            } else {
                s = u - seed;
            }
            // The character value multiplies h, so a NUL character zeroes that product and h then
            // depends only on s and acc for this step.
            h = h * c - (Integer.reverseBytes(s) ^ acc);
            current.append(c);
            if (((Integer.rotateLeft(h, 9) - acc ^ s) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Mixes two ints with seed into one. The pair enters symmetrically through a ^ b, but a's low
     * five bits also set a shift, so combine(a, b) and combine(b, a) can differ.
     */
    public int combine(int a, int b) {
        int mix = b ^ a ^ seed;
        int acc = Integer.reverse(mix) ^ 0x2a6c3159;
        // Four fixed rounds. mix stays the same, but i enters through bitCount(i) and t ^ i, so
        // the rounds are not identical.
        for (int i = 0; i < 4; i++) {
            int t = acc + Integer.rotateRight(mix, mix & 0x1f);
            acc = (t ^ Integer.bitCount(i)) + (t ^ i);
        }
        int shift = acc & 0x1f;
        int h = 711733593 + mix + Integer.rotateRight(mix, shift) + (Integer.reverseBytes(acc) ^ acc) + (acc >>> (a & 0x1f));
        int u = acc - ((h << (h & 0x1f)) - (711733593 << shift));
        for (int i = 0; i < 4; i++) {
            h ^= 0x2a6c3159 ^ u;
        }
        int w = u - (Integer.rotateRight(h, seed & 0x1f) - (h >> 25));
        // + binds before ^, so the result is (rotateLeft(constant, 5) + w) ^ h.
        return Integer.rotateLeft(711733593, 5) + w ^ h;
    }

    /**
     * Hashes an int by first passing it through a new HashMixer's digestInt and then mixing that
     * digest with seed. The input reaches the rest of the method only through that digest.
     */
    public int hashValue(int input) {
        int digest = new HashMixer().digestInt(input);
        int mix = seed ^ digest;
        int acc = Integer.bitCount(mix) ^ 0x2a6c30cc;
        int t = acc - ((acc + acc) * 887 ^ acc >>> (mix & 0x1f));
        int h = 711733452 + t + (seed + t) * 483;
        int u = mix - (Integer.rotateLeft(h, t & 0x1f) ^ (Integer.highestOneBit(digest) ^ mix));
        int w = h - (Integer.lowestOneBit(digest) ^ h);
        // x ^ w equals w only when x is 0, and lowestOneBit(seed) is 0 only when seed is 0, so the
        // first branch runs only for a zero seed.
        if ((Integer.lowestOneBit(seed) ^ w) == w) {
            u = t - t - (u ^ (t ^ t) + ((t | u) ^ t & 0x2ee) ^ t);
        } else {
            w += w - seed - (t >> (w & 0x1f));
        }
        int z = t - ((seed ^ t) - (w >>> (u & 0x1f)));
        // Four rounds. Each compares a rotated u with w as signed ints to choose between two
        // updates.
        int rounds = 4;
        do {
            if (Integer.rotateLeft(u, w & 0x1f) > w) {
                u = z - digest ^ Integer.rotateRight(w, z & 0x1f);
            } else {
                u -= Integer.rotateLeft(w, z & 0x1f);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(w, 22) - z ^ u;
    }

    /**
     * Maps each of the first 32 values to one output in the same position, carrying s and h across
     * elements.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        Integer.reverse(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h = 711733657;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s += s >> (h & 0x1f);
            int t = ((seed | h) ^ h & 0x149) - (h + v ^ s - v);
            h = (h & 0x1dd ^ (h | s)) + (s + v) * 699;
            int shift = t & 0x1f;
            // The cases: 0 XORs a rotated s into s, 1 rewrites t, 2 folds v + h into s, and 3 XORs
            // a shifted t into h.
            int sel = Integer.rotateRight(t, shift) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    t -= (t + t) * 605 ^ s * h;
                } else if (sel != 2) {
                    h ^= t >>> (seed & 0x1f);
                } else {
                    delta = v + h;
                    s ^= delta;
                }
            } else {
                delta = Integer.rotateLeft(s, shift);
                s ^= delta;
            }
            // Precedence gives (rotateLeft(h, 25) - t) ^ s.
            out[i] = Integer.rotateLeft(h, 25) - t ^ s;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed number of rounds, so the cost does not depend on the
     * value.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverse(mix) ^ 0x2a6c332b;
        int h = (0x2a6c332b | mix) ^ mix & 0x23e;
        int t = acc ^ ((seed | acc) ^ acc & 0x30e ^ ((h | value) ^ h & 0x2ff));
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // next is 1 on the first pass and 0 on the second, so the test compares
            // reverseBytes(seed) ^ h against those two values.
            if ((Integer.reverseBytes(seed) ^ h) != next) {
                h ^= (h >>> (value & 0x1f)) + (t ^ t);
            } else {
                t += (h ^ mix) + (seed + t) * 685;
            }
            rounds = next;
        }
        // terms is fixed from h and t before the loop, while mix changes on each pass. The h << (t
        // & 0x1f) part is the same on all three passes.
        int[] terms = {h + t, Integer.rotateRight(t, h & 0x1f), t - h};
        for (int j = 0; j < 3; j++) {
            mix += h << (t & 0x1f) ^ mix << (terms[j] & 0x1f);
        }
        int u = mix + ((h + h) * 917 + Integer.rotateRight(h, t & 0x1f));
        // Precedence gives rotateLeft(...) - t, which is then XORed with u.
        return Integer.rotateLeft((u + t) * 821 + (h & 0x1b ^ (h | h)), 28) - t ^ u;
    }

    /**
     * Returns one long per step for min(64, max(0, count)) steps, with count mixed into the start.
     * The branch test also mixes in the countdown index n - 1 - i.
     */
    public List<Long> deriveLongs(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int h = 711733625;
        int acc = reverse ^ 0x2a6c3179;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // acc - acc is zero, so t starts equal to acc.
            int t = acc - (acc - acc);
            acc = t - ((t >> (t & 0x1f)) - ((mix | h) ^ mix & 0x53));
            int u;
            // The test is signed, so any negative result selects the first branch, as do values
            // 0..15.
            if (((n - 1 - i | acc) ^ acc & 0x10d) <= 15) {
                mix = ((h | acc) ^ h & 0x127) - ((mix | acc) ^ acc & 0x250);
                u = h - (Integer.highestOneBit(mix) ^ acc);
            } else {
                u = h + ((h >> (seed & 0x1f)) - Integer.rotateLeft(h, h & 0x1f));
            }
            h = u - (u - acc ^ (Integer.bitCount(seed) ^ mix));
            for (int j = 0; j < 4; j++) {
                // This is a signed test on the shifted value, and bits shifted past bit 31 are
                // lost first.
                if (mix << (h & 0x1f) > 18) {
                    acc ^= seed * mix + (mix + h) * 867;
                } else {
                    mix -= (h << (seed & 0x1f)) - (h ^ j);
                }
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) + acc ^ mix) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives one value per input from the first 32 inputs and returns them sorted by insertion
     * sort. Each key is moved left past larger earlier values, or smaller ones when descending is
     * true.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 711733278;
        int acc = reverseBytes ^ 0x2a6c301e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - (seed ^ s ^ (Integer.lowestOneBit(h) ^ h));
            int u = h + (t + t) * 669;
            int w = (s >>> (t & 0x1f)) - (u & 0x38d ^ (u | v));
            h = w - (((w | s) ^ w & 0x339) - Integer.rotateLeft(t, w & 0x1f));
            for (int j = 0; j < 4; j++) {
                Integer.reverse(v);
            }
            acc = h >> (v & 0x1f);
            out[i] = Integer.rotateLeft(h, 3) ^ s ^ acc;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Strict comparisons stop at equal values, which keeps the sort stable. For example,
            // ascending [3, 1, 2]: key 1 shifts 3 right to give [1, 3, 2], then key 2 shifts 3 to
            // give [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one below the insertion slot, or at -1 at the front, so j++ points
            // at where key belongs.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one. The pair enters symmetrically through first ^ second, but
     * first also feeds a shift and the branch choice, so argument order matters.
     */
    public int mixPair(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int acc = Integer.reverse(mix) ^ 0x2a6c33c7;
        int t = mix + (mix << (mix & 0x1f));
        int rounds = 2;
        do {
            t += (acc | t) ^ acc & 0x339;
            acc ^= (acc + t) * 317 ^ (Integer.bitCount(t) ^ acc);
        } while (--rounds > 0);
        int s = this.seed;
        int u = t * s;
        int w = 711734215 * t ^ u >>> (first & 0x1f);
        // The cases: 0 rewrites t, 1 changes u, 2 subtracts t * u from w, and 3 adds a shifted t
        // to w.
        int sel = first * u & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        u += w + t;
                    } else {
                        w += t >> (u & 0x1f);
                    }
                } else {
                    w -= t * u;
                }
            } else {
                u -= Integer.reverse(s) ^ w;
            }
        } else {
            t = ((u | w) ^ u & 0x304) - Integer.rotateRight(u, u & 0x1f);
        }
        // Precedence gives (u << (w & 0x1f)) ^ t ^ (rotateLeft(w, 5) + u).
        return u << (w & 0x1f) ^ t ^ Integer.rotateLeft(w, 5) + u;
    }

    /**
     * Folds one int with seed. The final loop returns from inside once rounds reaches 0 after four
     * passes, which is why no return follows it.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int acc = Integer.bitCount(mix) ^ 0x2a6c3223;
        // Shifting the constant left by acc's low five bits drops its high bits; at a shift of 31
        // only its lowest bit survives, in the sign position.
        int h = acc - (711733795 << (acc & 0x1f));
        int t = value ^ h ^ mix;
        int u = 711733795 - (((h | h) ^ h & 0xd3) + (711733795 - t));
        int w = t ^ u * u;
        for (int j = 0; j < 2; j++) {
            w -= Integer.rotateRight(w, h & 0x1f) ^ (w + w) * 351;
        }
        int z = u - Integer.rotateLeft(w, seed & 0x1f);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return w ^ Integer.rotateLeft(z, 24) + h;
            }
            // The rotated h is compared as a signed int, so any negative rotation also counts as
            // <= 3.
            if (Integer.rotateRight(h, h & 0x1f) <= 3) {
                z += Integer.lowestOneBit(h) ^ w;
            } else {
                h ^= Integer.reverse(z) ^ z;
            }
            rounds = next;
        }
    }

    /**
     * Finds the greatest common divisor of two adjusted magnitudes by Euclid's algorithm and XORs
     * it with a mixed int. Each magnitude gets a state-derived 1..256 added, so the divisor is
     * usually not that of first and second themselves.
     */
    public long gcdDigest(int first, int second) {
        int mix = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mix);
        int h = 711734194;
        int t = mix + ((711734194 + first) * 679 ^ 711734194 - first);
        int u = t ^ seed * t;
        int acc = bitCount ^ 0x2a6c33b2 ^ 711734194 - u;
        int rounds = 3;
        do {
            if (((u | h) ^ u & 0x89) <= u) {
                h = (h + h) * 285 - h * first;
            } else {
                u += (acc ^ rounds) - Integer.rotateLeft(u, h & 0x1f);
            }
        } while (--rounds > 0);
        int w = u - (u + acc);
        if (Integer.rotateRight(w, seed & 0x1f) != first) {
            int z = acc ^ (acc ^ w);
            acc = z + z - (w + w) * 435;
        } else {
            h ^= acc >>> (w & 0x1f);
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding at least 1 keeps both operands positive, so the Euclid loop
        // below always ends.
        long x = Math.abs((long) first) + (w & 0xff) + 1L;
        long y = Math.abs((long) second) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // mixed value sets all 32 high bits of the result.
                return prev ^ (w ^ Integer.rotateLeft(h, 31) - acc);
            }
            // For example, x = 12 and y = 8 step to x 8, y 4, then x 4, y 0, then x 0, so 4 is
            // returned XORed with the mixed value.
            y = prev % x;
        }
    }

    /**
     * Returns min(64, max(0, count)) entries, with count also mixed into the starting state, as
     * generateLongs does.
     */
    public List<Long> expandLongs(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int h = 711733606;
        int acc = bitCount ^ 0x2a6c3166;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = h + (seed ^ mix);
            for (int j = 0; j < 3; j++) {
                // Shifts of 0, 1 and 2 are used on the three passes, and precedence groups the
                // line as (t - (reverseBytes(t) ^ mix)) ^ mix ^ (mix << j).
                t = t - (Integer.reverseBytes(t) ^ mix) ^ mix ^ mix << (j & 0x1f);
            }
            int rounds = 3;
            h = t + t * mix;
            mix += Integer.bitCount(seed) ^ h;
            acc += Integer.rotateRight(mix, acc & 0x1f);
            // Three passes. Each rewrites h and then XORs the new h, with seed, into acc.
            do {
                h -= (h | mix) ^ h & 0x313;
                acc ^= seed ^ h;
            } while (--rounds > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 9) + acc ^ mix) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts keys built from each of the first 32 tokens: the trimmed token, or empty for null,
     * followed by a lowercase hex suffix 0..1f from the mixed state. The suffix depends on state
     * carried from earlier tokens, so one token can land under different keys. Keys keep
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 711733952;
        int acc = bitCount ^ 0x2a6c32c0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = values[i];
            // Only the token's hashCode enters the state, and null contributes 0.
            int v = token == null ? 0 : token.hashCode();
            int cur = seed;
            int t = s - ((acc >>> (s & 0x1f)) + (Integer.highestOneBit(cur) ^ s));
            int u = h - ((s | cur) ^ s & 0x36b) + (t - t);
            Integer.rotateLeft(acc, t & 0x1f);
            Integer.lowestOneBit(v);
            int shift = v & 0x1f;
            acc = Integer.rotateLeft(u, shift) - (t >>> shift);
            h = Integer.rotateRight(u, u & 0x1f) + ((seed | acc) ^ acc & 0x274);
            s = t - (((h | t) ^ h & 0x3af) - (acc + t));
            // The mask limits the suffix to 0..31, so Integer.toHexString gives one or two
            // characters; for example, 26 becomes 1a.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) + acc ^ s) & 0x1f);
            Integer current = out.get(key);
            // A missing key starts at 1 and an existing one is incremented. Putting an existing
            // key again keeps its original position in the LinkedHashMap.
            out.put(key, Integer.valueOf(current == null ? 1 : current.intValue() + 1));
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 cells per row into one long. Rows are visited top to bottom and
     * each row's cells right to left. Null rows are skipped, and rows may differ in length.
     */
    public long digestMatrix(int[][] matrix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 711734211;
        int acc = bitCount ^ 0x2a6c33c3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols is clamped per row, so a row of 20 reads indices 15 down to 0.
                int v = matrix[r][cols - 1 - c];
                int rounds = 4;
                do {
                    // Four rounds, with rounds running 4 down to 1. The else update subtracts the
                    // current round number.
                    if (s << (acc & 0x1f) == h) {
                        acc -= Integer.reverse(seed) ^ s ^ s - seed;
                    } else {
                        acc = acc - rounds - (acc + h) * 379;
                    }
                } while (--rounds > 0);
                int t = s - (s + s ^ (acc ^ v));
                int cur = seed;
                int u;
                if ((t ^ cur) < t) {
                    int base = t + (acc - acc);
                    u = base - (base * h - ((h | base) ^ h & 0x2c7));
                } else {
                    // acc ^ acc is zero, so this case sets u to 0.
                    u = acc ^ acc;
                }
                int w = acc + ((u + v) * 399 + acc * acc);
                s = u ^ (cur ^ h ^ (h ^ u));
                h -= Integer.rotateRight(s, s & 0x1f) + (seed ^ s);
                acc = w ^ ((v | s) ^ s & 0x101 ^ (Integer.lowestOneBit(h) ^ s));
            }
        }
        // Uses the same packing as the other digests: the mixed word in bits 32..63 and h
        // zero-extended in bits 0..31.
        return (long) (Integer.rotateLeft(h, 2) ^ s ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Uses the same traversal as digestMatrix, with rows in order, cells right to left, a 16 by 16
     * cap and null rows skipped, but applies its own per-cell update.
     */
    public long digestRows(int[][] matrix) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 711733536;
        int acc = reverse ^ 0x2a6c3120;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int cur = seed;
                // sel is the low two bits of acc * seed. Values 2 and 3 share the first update.
                int sel = acc * cur & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        s ^= (s + h) * 917 ^ (h ^ acc);
                    } else {
                        s -= Integer.rotateLeft(s, cur & 0x1f) ^ ((acc | cur) ^ acc & 0x3e0);
                    }
                } else {
                    acc = h * h;
                }
                int t = h - (s - s ^ (acc ^ s));
                acc -= Integer.bitCount(acc) ^ t;
                // Precedence gives ((acc - v) + acc * t) - (acc + t). This is the only place the
                // cell value enters the state.
                s = acc - v + acc * t - (acc + t);
                h = ((t + t) * 361 ^ Integer.highestOneBit(s)) + (acc + s);
            }
        }
        return (long) (Integer.rotateLeft(h, 16) - acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in reading order, closing a piece when bits 1 and 2 of the
     * mixed state are both clear. Joining the pieces gives back the prefix.
     */
    public List<String> segmentText(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 711733563;
        int acc = reverseBytes ^ 0x2a6c313b;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = acc - (Integer.rotateLeft(acc, seed & 0x1f) + ((h | s) ^ h & 0x2c7));
            int rounds = 2;
            do {
                // t - t is zero, so the first branch runs exactly when h is negative.
                if (t - t > h) {
                    h -= t - c + (s ^ c);
                } else {
                    s ^= h + t;
                }
            } while (--rounds > 0);
            h -= (s + t) * 335 - (Integer.reverse(s) ^ t);
            // Precedence gives ((t | c) ^ (t & 0x2d9)) & 3. Values 2 and 3 share the first update.
            int sel = ((t | c) ^ t & 0x2d9) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += h - s - (s ^ c);
                } else {
                    h = t * c;
                }
            } else {
                h += t ^ t;
            }
            acc = t + t;
            current.append(c);
            if (((Integer.rotateLeft(h, 22) + acc ^ s) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Reads the first 64 characters from last to first and returns the pieces as an array, so
     * joining them yields the prefix reversed. A cut needs bits 0 and 2 of the mixed state to be
     * clear.
     */
    public String[] splitFragments(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 711734131;
        int acc = reverse ^ 0x2a6c3373;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            h += s >>> (s & 0x1f);
            if ((Integer.reverse(seed) ^ s) > h) {
                acc = s >>> (acc & 0x1f) ^ s * s;
            } else {
                h = acc + h ^ h;
            }
            Integer.reverseBytes(seed);
            // s is rebuilt from acc alone at each step, so the previous s reaches later steps only
            // through h and acc.
            s = (acc + acc) * 663;
            acc += acc * acc;
            current.append(c);
            if (((Integer.rotateLeft(h, 10) - acc ^ s) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Produces a running total. For each of the first 32 values it builds a 64-bit word and
     * subtracts it from acc64, and out[i] holds the total after i + 1 steps. Long arithmetic
     * wraps, so totals can pass Long.MIN_VALUE without error.
     */
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 711734159;
        int acc = reverseBytes ^ 0x2a6c338f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc64 = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s ^= Integer.reverse(h) ^ h;
            acc = (v ^ s) + (acc ^ Integer.bitCount(s));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Any nonzero shift makes the unsigned-shifted value nonnegative. A shift of 0
                // leaves h as it is, so a negative h then takes the else branch.
                if (h >>> (h & 0x1f) >= 4) {
                    h = (acc >> (s & 0x1f)) - (acc + acc) * 301;
                } else {
                    acc ^= acc + h - seed * s;
                }
                rounds = next;
            }
            int[] terms = new int[4];
            h ^= (seed | acc) ^ acc & 0x2a2 ^ acc * s;
            terms[0] = s >> (acc & 0x1f);
            terms[1] = acc - h;
            terms[2] = Integer.rotateLeft(acc, h & 0x1f);
            terms[3] = acc + acc;
            for (int j = 0; j < 4; j++) {
                acc -= terms[j] + s ^ Integer.rotateRight(h, acc & 0x1f);
            }
            // & binds before ^, and the cast before <<, so the subtracted term is (h
            // zero-extended) ^ (mixed word << 32).
            acc64 -= h & 0xffffffffL ^ (long) (Integer.rotateLeft(h, 8) - acc ^ s) << 32;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Buckets up to 32 values, read last to first, into keys 0..6 in first-seen order, storing v ^
     * acc for each.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 711734158;
        int acc = reverse ^ 0x2a6c338e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = acc ^ h * v;
            if (((t | s) ^ t & 0x32c) > t) {
                int cur = seed;
                s = s - (h - cur - (cur + s)) - (t - t ^ ((h | h) ^ h & 0x2d5));
            } else {
                t = Integer.rotateLeft(h, seed & 0x1f) - t * s;
            }
            // Four passes. Each feeds t back through u and a left shift by u's own low five bits.
            for (int j = 0; j < 4; j++) {
                int u = t + (seed ^ s);
                t = u + (u << (u & 0x1f));
            }
            int w = t ^ (seed + s) * 875;
            h += w - s + (w + v);
            acc = w - (w - h ^ (w ^ h));
            // For example, a mixed value of -1 masks to 2147483647, and 2147483647 % 7 is 1.
            int bucket = ((Integer.rotateLeft(h, 29) ^ s ^ acc) & 0x7fffffff) % 7;
            List<Integer> list = out.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Works like digestMatrix but reads each row left to right, with the same 16 by 16 cap and
     * null-row skipping.
     */
    public long digestRowsSimple(int[][] matrix) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 711733456;
        int acc = reverseBytes ^ 0x2a6c30d0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // (h | h) ^ (h & 0x348) equals h with the 0x348 bits cleared, and it is compared
                // with s as a signed int.
                if (((h | h) ^ h & 0x348) > s) {
                    h ^= (s | v) ^ s & 0x17d;
                } else {
                    acc ^= Integer.rotateLeft(s, acc & 0x1f);
                }
                int t = s + seed;
                s = Integer.rotateRight(h, h & 0x1f) + t;
                int u = h + (Integer.lowestOneBit(v) ^ h ^ h << (s & 0x1f));
                h = u + (u - seed ^ s << (u & 0x1f));
                int rounds = 3;
                do {
                    // Precedence gives (acc * s) ^ (seed + h). Each of the three passes also XORs
                    // the new acc into h.
                    acc = acc * s ^ seed + h;
                    h ^= acc;
                } while (--rounds > 0);
            }
        }
        return (long) (Integer.rotateLeft(h, 1) + acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to one character in ASCII
     * 32..95. The output is as long as that prefix, and its first character comes from the
     * prefix's last character.
     */
    public String encodeText(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 711733986;
        int acc = reverseBytes ^ 0x2a6c32e2;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int cur = seed;
            int t = acc + ((h | cur) ^ h & 0x2cf);
            // sel is taken from s shifted by seed's low five bits, and each value 0..3 has its own
            // update.
            int sel = s >> (cur & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        s += c * s ^ h >>> (cur & 0x1f);
                    } else {
                        h = (c + s) * 329 - (s - cur);
                    }
                } else {
                    t += t ^ cur;
                }
            } else {
                s ^= cur + h;
            }
            s ^= t + h;
            for (int j = 0; j < 2; j++) {
                // Java evaluates the whole right side before assigning, so both shift amounts come
                // from s and h as they were before this pass.
                s = t << (s & 0x1f) ^ s >> (h & 0x1f);
                h -= (s ^ h) - (s + h);
            }
            acc = t ^ t + h - (t + s);
            out.append((char) (((Integer.rotateLeft(h, 20) + acc ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(64, max(0, count)) longs, with count mixed into the start. x counts down from n
     * - 1 to 0 and feeds the branch choice and a rotation.
     */
    public List<Long> buildSequence(int count) {
        int mix = seed ^ count;
        Integer.reverse(mix);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int h = 711733377;
        for (int i = 0; i < n; i++) {
            int x = n - 1 - i;
            int t = (seed ^ mix) + (Integer.reverse(h) ^ h);
            int u = h - h * x;
            // Precedence gives (u - x) & 3. Values 2 and 3 share the first update.
            int sel = u - x & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    mix += mix >>> (t & 0x1f);
                } else {
                    delta = u >> (seed & 0x1f);
                    u ^= delta;
                }
            } else {
                delta = t * u + seed * mix;
                u ^= delta;
            }
            mix ^= seed + t;
            h = u + ((Integer.highestOneBit(mix) ^ t) + (t ^ x));
            for (int j = 0; j < 3; j++) {
                // The shifted mix is compared as a signed int with the pass number 0, 1 or 2, so a
                // negative shifted mix always takes the first arm.
                h ^= mix >> (t & 0x1f) < j ? Integer.rotateLeft(mix, x & 0x1f) - (Integer.lowestOneBit(mix) ^ h)
                        : mix + mix + (Integer.highestOneBit(t) ^ h);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 29) - t ^ mix) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 values, read last to first, into keys 0..15 in first-seen order, storing v ^
     * acc for each.
     */
    public Map<Integer, List<Integer>> groupByMod16(int[] values) {
        int reverse = Integer.reverse(seed);
        int h = 711733641;
        int acc = reverse ^ 0x2a6c3189;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = acc * acc;
            acc = Integer.rotateLeft(acc, t & 0x1f) + (h - seed);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int cur = seed;
                // A pass takes the second update only when h ^ seed is exactly 20.
                if ((h ^ cur) != 20) {
                    t -= Integer.bitCount(h) ^ t;
                } else {
                    t = h * acc ^ Integer.rotateRight(acc, cur & 0x1f);
                }
                rounds = next;
            }
            int u = t ^ acc - v + acc * t;
            if (h << (acc & 0x1f) < v) {
                int w = u << (h & 0x1f);
                h = w + ((u << (v & 0x1f)) - (Integer.bitCount(w) ^ u));
            } else {
                u += (acc + v) * 907;
            }
            // Because 16 is a power of two, % 16 on the masked value keeps just its low four bits;
            // for example, 0x2b gives 11.
            int g = ((u ^ Integer.rotateLeft(h, 14) - acc) & 0x7fffffff) % 16;
            List<Integer> list = out.get(Integer.valueOf(g));
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(Integer.valueOf(g), list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one. a also appears outside a ^ b, so swapping a and b can
     * change the result.
     */
    public int combinePair(int a, int b) {
        int mix = b ^ a ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x2a6c33d7;
        // Precedence gives mix ^ (constant - a).
        int t = mix ^ 711734231 - a;
        int h = 0x2a6c33d7 ^ t * t;
        int u = h - ((h ^ acc) - acc * t);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((t ^ acc) <= u) {
                u ^= (acc + u) * 483;
            } else {
                acc -= u * u;
            }
            rounds = next;
        }
        int g;
        // u - a wraps. For example, u = Integer.MAX_VALUE and a = -1 give Integer.MIN_VALUE, which
        // takes this branch.
        if (u - a <= 13) {
            g = acc + (t ^ t);
            t ^= (g + g) * 361;
        } else {
            g = acc ^ (u + acc) * 499 + ((t | u) ^ t & 0x1a1);
        }
        return Integer.rotateLeft(u, 9) ^ t ^ g;
    }

    /**
     * Maps each of the first 32 values to one output in the same position, carrying h, acc and s
     * between elements.
     */
    public int[] mapInts(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 711733889;
        int acc = bitCount ^ 0x2a6c3281;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next runs 3, 2, 1, 0 across the four passes, so s - next is compared with acc at
                // four offsets.
                if (s - next != acc) {
                    h += h ^ v ^ s - acc;
                } else {
                    h ^= acc;
                }
                rounds = next;
            }
            int t = h - ((acc | h) ^ acc & 0x278);
            h = t ^ Integer.rotateLeft(t, acc & 0x1f) + ((seed | acc) ^ acc & 0x2f4) ^ (acc + acc) * 751 + acc * acc;
            // This simplifies to acc = s - (lowestOneBit(s) ^ acc), using the acc from before this
            // step.
            acc -= acc - s + (Integer.lowestOneBit(s) ^ acc);
            out[i] = Integer.rotateLeft(h, 16) + acc ^ s;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read last to first, into keys 0..3 in first-seen order, storing v ^
     * acc for each.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 711733682;
        int acc = reverse ^ 0x2a6c31b2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            acc += h >> (v & 0x1f);
            int shift = acc & 0x1f;
            int t = h ^ s + acc + Integer.rotateRight(s, shift);
            int u = (t ^ acc + t - (Integer.highestOneBit(seed) ^ acc))
                    + (s - v - Integer.rotateRight(acc, seed & 0x1f));
            // This is a signed test on a wrapping difference, so a large positive s can make u - s
            // negative.
            if (u - s < 28) {
                int rotateRight = Integer.rotateRight(s, shift);
                int cur = seed;
                int w = u + (rotateRight + (u ^ cur));
                h = w ^ (s >>> (cur & 0x1f) ^ w >>> (w & 0x1f));
            } else {
                h = u + s * s;
            }
            // % 4 on the masked value keeps its low two bits; for example, 0x1f gives 3.
            int g = ((Integer.rotateLeft(h, 17) - acc ^ s) & 0x7fffffff) % 4;
            List<Integer> list = out.get(Integer.valueOf(g));
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(Integer.valueOf(g), list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Hashes up to 64 character positions with seed and extraSeed. extraSeed enters only the
     * starting state, and empty input returns a value mixed from that start.
     */
    public int hashWithSeed(String input, int extraSeed) {
        int mix = extraSeed ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x2a6c3370;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            // This is a signed test on a wrapping product of mix.
            if ((mix + mix) * 795 >= 0) {
                acc += 1423468256;
            } else {
                Integer.highestOneBit(711734128);
                Integer.rotateRight(mix, 16);
            }
            int t = acc + ((seed | acc) ^ acc & 0xfa);
            mix = Integer.lowestOneBit(711734128) ^ t;
            acc = (Integer.highestOneBit(t) ^ 0x2a6c3370) + (seed ^ mix);
        }
        // Precedence gives (rotateLeft(constant, 29) + acc) ^ mix.
        return Integer.rotateLeft(711734128, 29) + acc ^ mix;
    }

    /**
     * Counts keys formed from each of the first 32 trimmed tokens plus a hex suffix 0..1f, in
     * first-seen order. The suffix depends on state from earlier tokens, so repeats of one token
     * can be counted under different keys.
     */
    public Map<String, Integer> tallyTokens(String[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 711734097;
        int acc = reverseBytes ^ 0x2a6c3351;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = values[i];
            int v = token == null ? 0 : token.hashCode();
            int[] terms = new int[4];
            acc ^= (h >> (acc & 0x1f)) + (s ^ h);
            int shift = s & 0x1f;
            int t = h + (acc << shift);
            terms[0] = Integer.rotateRight(t, t & 0x1f);
            terms[1] = (s | acc) ^ s & 0x68;
            terms[2] = Integer.highestOneBit(v) ^ s;
            terms[3] = Integer.rotateLeft(s, shift);
            for (int j = 0; j < 4; j++) {
                int term = terms[j];
            }
            // h is reset to twice s at each step, so the previous h reaches later tokens only
            // through acc and s.
            h = s + s;
            s ^= h - acc - (Integer.reverseBytes(h) ^ h);
            // trim strips leading and trailing characters up to U+0020, so a token with
            // surrounding spaces shares its prefix with the bare token.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h, 24) + acc ^ s) & 0x1f);
            Integer current = out.get(key);
            out.put(key, Integer.valueOf(current == null ? 1 : current.intValue() + 1));
        }
        return out;
    }

    /**
     * Builds a running sum. Each of the first 32 values yields a 64-bit word that is added to
     * acc64, and out[i] holds the sum after i + 1 words; overflow wraps.
     */
    public long[] accumulateMixed(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 711733364;
        int acc = reverseBytes ^ 0x2a6c3074;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc ^= h + s;
            int shift = v & 0x1f;
            int t = s - (acc >>> shift);
            // This branch needs h shifted right by seed's low five bits to equal the input value
            // exactly.
            if (h >> (seed & 0x1f) == v) {
                int u = t - (h - h ^ (Integer.highestOneBit(acc) ^ h));
                t = u + (acc << shift ^ u >> (u & 0x1f));
            } else {
                h ^= (acc ^ acc) + ((t | h) ^ t & 0x26a);
            }
            s = t - ((v | h) ^ h & 0x3ce);
            int cur = seed;
            // Equality with 1 means acc and seed differ only in bit 0.
            if ((acc ^ cur) == 1) {
                s = h ^ acc ^ cur * h;
            } else {
                acc ^= (acc ^ h) + h;
            }
            // The word is packed like the other digests before being added to the running sum.
            acc64 += (long) (Integer.rotateLeft(h, 12) - acc ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }
}
