/*
 * Deterministic integer scramblers keyed by one mutable seed. Each public method folds its
 * arguments into a few local int registers using xor, shifts, rotations and multiplication. The
 * final registers become a hash, a list of string pieces, bucket counts, keyed tallies, grouped
 * values or a transformed array. No method writes a field, so a result depends only on the
 * arguments and the value of seed at call time; hashOnce also depends on what MixHasher returns.
 * Before looping, strings are capped at 64 chars, arrays at 32 elements, matrices at 16 by 16, and
 * requested counts are clamped to 0..64; null inputs act as empty. Several methods pack two ints
 * into one long, or run Euclid's remainder loop on offset magnitudes and xor the gcd with a final
 * mix.
 */
package app.hash64;

import app.hash72.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Seeded integer mixing routines over strings, arrays and ints.
public final class HashMixer4 {
    /**
     * Every method reads this as its starting key. It is public and non-final, so assigning it
     * changes all later outputs of this instance. Most methods read it again inside their loops
     * instead of copying it once at entry.
     */
    public int seed = 870669;
    public final long salt;

    public HashMixer4() {
        salt = 996570903L;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into consecutive non-empty pieces.
     * Each character is appended to the current piece, and after the register update one bit of
     * the mix decides whether that piece is closed. Joining the returned pieces gives the reversed
     * prefix: for "abc" the characters are visited as 'c', 'b', 'a', so the pieces always
     * concatenate to "cba". A null or empty input yields an empty list.
     */
    public List<String> chunkString(String input) {
        int state = this.seed;
        int mix = 0x3B6679E1 ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Index limit-1-i walks from limit-1 down to 0, so only the first 64 characters are
            // read, last one first.
            char ch = input.charAt((limit - 1) - i);
            // Shifts bind tighter than xor, so this is mix ^ state ^ (state >>> (state & 31)).
            mix = mix ^ state ^ state >>> (state & 31);
            // Here & binds tighter than ^, so the second term is ((mix | state) ^ (mix & 0x288)),
            // added to (seed ^ mix).
            int rot = (this.seed ^ mix) + ((mix | state) ^ mix & 0x288);
            Integer.reverse(rot);

            for (int k = 0; k < 3; k++) {
                mix += this.seed * state + (mix + rot);
            }

            state -= mix >>> (rot & 31);
            current.append(ch);
            // Cut rule: when bit 2 of the rotated mix is clear, the piece built so far, ending
            // with ch, is emitted and a fresh builder starts.
            if (((Integer.rotateLeft(rot, 11) ^ state ^ mix) & 4) == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Emits the trailing piece whose last character did not trigger a cut; without it the tail
        // characters would be dropped from the result.
        if (current.length() > 0) {
            list.add(current.toString());
        }
        return list;
    }

    /**
     * Produces min(64, max(0, n)) longs. A negative n gives an empty list and n = 100 gives 64
     * entries, but the unclamped n still seeds state. Each step updates state, mix and acc in that
     * order, so every entry depends on all earlier steps, and then packs two words into one long.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverseBytes(state);
        int acc = 996571339;
        int mix = reversed ^ 0x3B6678CB;
        List<Long> result = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, n));

        for (int i = 0; i < bound; i++) {
            // Parsed as (state + seed) ^ (mix - i), because + and - bind tighter than ^.
            state = state + seed ^ mix - i;
            mix -= (acc | mix) ^ acc & 0x161;

            for (int k = 0; k < 2; k++) {
                int sq = state ^ state * state;
                state = sq - ((mix + k) * 787 + seed * sq);
            }

            acc = mix - acc + acc * state - (mix - seed);
            // The cast value shifted left by 32 forms the high word, and acc & 0xFFFFFFFFL is
            // xored in as the zero-extended low word. For example, a high word of 1 and acc = -1
            // give 0x1_FFFFFFFF. The mask stops acc's sign extension from flipping the high word.
            result.add((long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL);
        }

        return result;
    }

    /**
     * Scans at most the first 32 positions. It returns the last index i at which (rotateLeft(acc,
     * 13) + mix) ^ state equals key, or -1 when nothing matches or values is null. A later match
     * overwrites an earlier one, so the highest matching index wins.
     */
    public int findIndex(int[] values, int key) {
        int state = this.seed ^ key;
        int reversed = Integer.reverseBytes(state);
        int acc = 996571431;
        int mix = reversed ^ 0x3B667927;
        // A null array counts as length 0, so the loop never runs and -1 is returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = acc + (Integer.lowestOneBit(state) ^ mix ^ ((mix | mix) ^ mix & 0xB1));
            // Arithmetic shift by seed's low five bits, so a negative step stays negative.
            state = step >> (this.seed & 31);
            acc = step + (step - state - (mix + step));

            for (int rounds = 2; rounds > 0; rounds--) {
                int current = this.seed;
                if ((state + current) * 923 < rounds) {
                    acc ^= (current | mix) ^ mix & 0x2BE;
                } else {
                    mix ^= acc ^ acc;
                }
            }

            if ((Integer.rotateLeft(acc, 13) + mix ^ state) == key) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Returns min(64, max(0, base)) packed longs, so a base of zero or less gives an empty list. p
     * counts down from n-1 to 0, so the first entry uses the highest position. state carries over
     * between steps, so each entry depends on all earlier ones.
     */
    public List<Long> deriveLongs(int base) {
        int state = seed ^ base;
        int bits = Integer.bitCount(state);
        int aux = 996570933;
        int mix = bits ^ 0x3B667735;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, base));

        for (int i = 0; i < n; i++) {
            int p = (n - 1) - i;
            int offset = p + mix;
            int v = state + ((mix ^ mix) - (state ^ p)) - (Integer.rotateRight(mix, aux & 31) + offset);

            // Two passes, first with t = 1 and then with t = 0. In each pass the comparison with t
            // decides whether v is perturbed or aux is reset.
            for (int t = 1; t >= 0; t--) {
                if (((mix | t) ^ mix & 0x99) > t) {
                    v += (seed | v) ^ v & 0x314;
                } else {
                    aux = (mix + mix) * 37;
                }
            }

            state = v + (offset * 661 + (Integer.highestOneBit(seed) ^ v));
            // The high word is rotateLeft(aux, 8) ^ state ^ mix and the low word is aux's unsigned
            // bits, using the same packing as generateLongs.
            out.add((long) (Integer.rotateLeft(aux, 8) ^ state ^ mix) << 32 ^ aux & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Uses the same piece-cutting shape as chunkString: the first 64 chars in reverse, cut into
     * non-empty pieces that concatenate to the reversed prefix. Its registers are trigger and acc,
     * and a piece closes whenever bit 1 of (rotateLeft(996571671, 4) + trigger) ^ acc is clear.
     */
    public List<String> splitTokens(String input) {
        int acc = this.seed;
        int trigger = Integer.reverse(acc) ^ 0x3B667A17;

        if (input == null) {
            input = "";
        }

        int limit = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt((limit - 1) - i);
            int base = (Integer.highestOneBit(trigger) ^ 0x3B667A17) - (trigger >> (acc & 31));
            trigger = (base + (0x3B667A17 ^ base)) * 996571671;
            int current0 = this.seed;

            // The condition itself ignores c. The first branch folds c into trigger through spin,
            // and the other folds c's low five bits into acc as a rotation amount.
            if ((trigger ^ current0) >= 996571671) {
                int spin = trigger + ((acc ^ c) + (trigger - trigger));
                trigger = Integer.rotateRight(spin, current0 & 31) - (spin ^ 0x3B667A17) ^ spin;
            } else {
                acc ^= Integer.rotateRight(996571671, c & 31);
            }

            // Four shift amounts for the next loop. Each is masked to 0..31 before use, so any int
            // value is a valid entry.
            int[] rots = new int[]{
                    Integer.rotateRight(996571671, this.seed & 31),
                    trigger - trigger,
                    this.seed * trigger,
                    (acc | acc) ^ acc & 0x13A
            };

            // Unsigned shifts of a positive constant, so each addend lies between 0 and 996571671.
            for (int idx = 0; idx < 4; idx++) {
                acc += 996571671 >>> (rots[idx] & 31);
            }

            current.append(c);
            if (((Integer.rotateLeft(996571671, 4) + trigger ^ acc) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens;
    }

    /**
     * Mixes p, q and seed into s, t, b and mixed. It then runs Euclid's remainder loop on |p| +
     * (mixed & 0xFF) + 1 and |q| + (b & 0xFF) + 1 and returns their gcd xored with a final mix.
     * Both operands start at 1 or more, so the loop always reaches a zero divisor and returns.
     */
    public long gcdMix(int p, int q) {
        int s = p ^ q ^ seed;
        int t = Integer.reverse(s) ^ 0x3B66789E;
        Integer.rotateLeft(996571294, s & 31);
        for (int i = 0; i < 3; i++) {
            s += (seed ^ s) - ((t | s) ^ t & 0x86);
        }

        int a = 996571294 + Integer.rotateLeft(t, seed & 31);
        int shift = s & 31;
        int b = a + (s >>> shift ^ a + t);
        if (Integer.rotateRight(s, p & 31) > s) {
            b -= Integer.rotateLeft(t, shift) ^ t + p;
            t -= (b | p) ^ b & 0x181;
        } else {
            s -= (s << shift) + (t << (b & 31));
        }

        int mixed = s ^ (t >> (seed & 31)) - (b + s) * 173;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at most 256 still fits. The +1 keeps the operand non-zero even for p = 0 with a
        // zero low byte.
        long abp = Math.abs((long) p) + (mixed & 0xFF) + 1L;
        long abq = Math.abs((long) q) + (b & 0xFF) + 1L;

        // Euclid by rotation: prev keeps the old dividend. With abp = 14 and abq = 21 the pairs go
        // (14,21) → (21,14) → (14,7) → (7,0), and the zero divisor returns prev = 7 mixed. A first
        // operand smaller than the second is simply swapped on the first pass.
        while (true) {
            long prev = abp;
            abp = abq;
            if (abp == 0L) {
                // Parsed as prev ^ (mixed ^ (rotateLeft(b, 22) - t)). The int is sign-extended to
                // long, so a negative mix flips all 32 high bits of the gcd.
                return prev ^ (mixed ^ Integer.rotateLeft(b, 22) - t);
            }
            abq = prev % abp;
        }
    }

    /**
     * Works like findIndex, but the element value v feeds the state through parts[0] and the shift
     * v & 31, so the match also depends on the array contents. Returns the last matching index
     * among the first 32, or -1.
     */
    public int findSlot(int[] values, int key) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int q = 996571674;
        int t = bits ^ 0x3B667A1A;
        int bound = values == null ? 0 : Math.min(values.length, 32);
        int at = -1;

        for (int i = 0; i < bound; i++) {
            int[] parts = new int[2];
            int v = values[i];
            // Parsed as h ^ ((q >> (q & 31)) - rotateLeft(t, seed & 31)).
            int p = h ^ (q >> (q & 31)) - Integer.rotateLeft(t, seed & 31);
            parts[0] = p + v;
            int shift = t & 31;
            parts[1] = Integer.rotateLeft(q, shift);

            // p is doubled minus each part in turn: first p = 2p - parts[0], then p = 2p -
            // parts[1], with wrapping.
            for (int j = 0; j < 2; j++) {
                p += p - parts[j];
            }

            int next = q - (Integer.highestOneBit(p) ^ p ^ (p ^ q));
            h = p ^ (p >> (v & 31) ^ Integer.rotateLeft(p, shift));
            q = next - (seed + t) * 569;
            if ((Integer.rotateLeft(q, 24) - t ^ h) == key) {
                at = i;
            }
        }

        return at;
    }

    /**
     * Spreads the first 64 characters, visited last to first, over 16 counters. Each character
     * adds 1 to 4 ((trigger & 3) + 1) to one bucket, so the total of the array lies between the
     * character count and four times it. A null or empty string gives all zeros.
     */
    public int[] hashBuckets(String s) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int q = 996571016;
        int trigger = reversed ^ 0x3B667788;

        if (s == null) {
            s = "";
        }

        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < limit; i++) {
            int tweak = (s.charAt((limit - 1) - i) + q) * 9;
            int current = this.seed;
            int mixed = (trigger ^ tweak + (q >>> (current & 31))) - ((acc + current) * 99 - acc * acc);
            // phase is masked to 0..3, so one of the four numbered branches runs for each
            // character.
            int phase = (acc ^ mixed) & 3;
            if (phase == 0) {
                mixed = (acc << (q & 31)) - (mixed + acc);
            } else if (phase == 1) {
                q ^= q * q ^ ((current | acc) ^ acc & 0x3CB);
            } else if (phase == 2) {
                q -= (mixed | mixed) ^ mixed & 0x39D;
            } else if (phase == 3) {
                acc += (acc | mixed) ^ acc & 0x38B;
            } else {
                acc = Integer.rotateLeft(q, current & 31);
                acc += mixed << (q & 31);
            }

            trigger = mixed ^ Integer.rotateRight(acc, q & 31) - (q + q) * 729;
            // Clearing the sign bit before % keeps the index non-negative. A mixed value of -5
            // becomes 2147483643, and 2147483643 % 16 = 11.
            buckets[((Integer.rotateLeft(q, 17) - trigger ^ acc) & 0x7FFFFFFF) % 16] += (trigger & 3) + 1;
        }

        return buckets;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the result has
     * min(length, 64) chars. Input characters only steer the registers and none is copied through.
     * An empty or null input returns an empty string.
     */
    public String mixString(String s) {
        int n1 = this.seed;
        int bits = Integer.bitCount(n1);
        int n2 = 996570938;
        int trigger = bits ^ 0x3B66773A;

        if (s == null) {
            s = "";
        }

        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char k = s.charAt(i);
            // Clearing the top set bit can only make a non-negative n1 smaller or leave zero
            // unchanged, while for a negative n1 it clears the sign bit. So the first branch runs
            // exactly when n1 is negative.
            if ((Integer.highestOneBit(n1) ^ n1) > n1) {
                n1 = (n2 ^ trigger) - (n1 ^ Integer.lowestOneBit(k));
            } else {
                n1 += trigger >> (trigger & 31) ^ n2;
            }

            int base = n2 - ((Integer.bitCount(trigger) ^ n2) + (n1 >>> (k & 31)));
            int both = trigger | n1;
            int tweak = base ^ (trigger >> (n1 & 31)) - (trigger & 0x120 ^ both);
            if ((n1 ^ trigger) <= trigger) {
                tweak = tweak + this.seed + (trigger & 0x17B ^ both);
            } else {
                trigger ^= trigger ^ tweak ^ (Integer.highestOneBit(tweak) ^ tweak);
            }

            n2 = tweak - ((Integer.highestOneBit(tweak) ^ n1) - (Integer.reverse(trigger) ^ n1));
            // Six low bits plus 32 give a char in 32..95: a value of 0 gives a space, and 0x3F
            // gives '_'.
            char masked = (char) (((Integer.rotateLeft(n2, 21) + trigger ^ n1) & 0x3F) + 32);
            out.append(masked);
        }

        return out.toString();
    }

    /**
     * Returns a new array of min(length, 32) bytes, so null gives a zero-length array. Each byte
     * comes from the registers after they are advanced for that position. The (byte) cast keeps
     * only the low eight bits of the final int.
     */
    public byte[] transformBytes(byte[] buf, int key) {
        int t = key ^ seed;
        int bits = Integer.bitCount(t);
        int a = 996571324;
        int trigger = bits ^ 0x3B6678BC;
        int n = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] bytes = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = buf[i];
            a += (a ^ trigger) - (Integer.reverse(seed) ^ trigger);
            int mixed = (Integer.reverse(a) ^ a) + (trigger >> (t & 31));
            trigger = mixed - mixed;
            int sum = mixed + trigger;
            // sum & 3 picks one of four updates of t. The input byte b takes part only in the sel
            // == 3 update.
            int sel = sum & 3;
            if (sel == 0) {
                t = (a + a) ^ mixed;
            } else if (sel == 1) {
                t = sum * 699 ^ mixed;
            } else if (sel == 2) {
                t = trigger << (trigger & 31);
            } else {
                t = mixed * mixed + (b + trigger) * 829;
            }

            bytes[i] = (byte) (Integer.rotateLeft(a, 6) + trigger ^ t);
        }

        return bytes;
    }

    /**
     * Pure int-to-int mix of n and seed. A fixed prelude builds acc, spin and offset, two rounds
     * fold (offset + n) * 417 into acc and adjust spin, and the result combines rotateLeft(acc,
     * 27), spin and offset. The same n and seed always give the same value.
     */
    public int mixInt(int n) {
        int s = seed ^ n;
        int bits = Integer.bitCount(s) ^ 0x3B66782E;
        int prod = s - s * 996571182;
        int rot = Integer.rotateRight(prod, seed & 31) - (996571182 + prod) * 559;
        int acc = (Integer.reverseBytes(bits) ^ bits) - ((seed | rot) ^ rot & 0x15D) ^ rot;
        int spin = Integer.rotateRight(bits, bits & 31);
        int offset = bits - (seed + bits + (bits << (spin & 31)));

        for (int i = 0; i < 2; i++) {
            // n enters again here, not only through s, so the rounds still depend directly on the
            // raw argument.
            acc ^= (offset + n) * 417;
            spin -= ((acc | spin) ^ acc & 0xDB) + (acc ^ acc);
        }

        return Integer.rotateLeft(acc, 27) ^ spin ^ offset;
    }

    /**
     * Cuts the first 64 characters, in reverse, into non-empty pieces whose concatenation is the
     * reversed prefix. A piece closes when bit 2 of (rotateLeft(mix, 24) - trigger) ^ a is clear
     * after the registers advance.
     */
    public List<String> splitWords(String s) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int mix = 996571247;
        int trigger = reversed ^ 0x3B66786F;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder board = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int diff = a - Integer.rotateLeft(a, mix & 31);

            // The multiply by 589 wraps, so the sign of the product, and with it the branch, can
            // differ from the sign of diff + mix.
            if ((diff + mix) * 589 > 1) {
                trigger = Integer.rotateRight(trigger, mix & 31) - (trigger + diff) * 493;
            } else {
                mix = mix - this.seed ^ trigger;
            }

            int x = diff ^ (trigger ^ diff);
            for (int k = 0; k < 3; k++) {
                // The logical shift by seed's low bits is used only when reverseBytes(x) ^ trigger
                // equals 27. Otherwise mix is shifted arithmetically by its own low five bits.
                trigger += (Integer.reverseBytes(x) ^ trigger) != 27 ? mix >> (mix & 31) : mix >>> (this.seed & 31);
            }

            int dragon = x - (x * mix - Integer.rotateLeft(trigger, x & 31));
            mix -= (mix + trigger) * 55;
            a = dragon ^ (this.seed ^ trigger);
            board.append(c);
            if (((Integer.rotateLeft(mix, 24) - trigger ^ a) & 4) == 0) {
                words.add(board.toString());
                board = new StringBuilder();
            }
        }

        if (board.length() > 0) {
            words.add(board.toString());
        }

        return words;
    }

    /**
     * Returns min(length, 32) bytes, or an empty array for null. An input byte influences the
     * registers only through its low five bits, used as the rotation amount shift. Two bytes that
     * agree in those bits and arrive in the same state therefore produce the same output byte.
     */
    public byte[] scrambleBytes(byte[] buf, int key) {
        int n1 = key ^ seed;
        int reversed = Integer.reverse(n1);
        int n2 = 996571785;
        int trigger = reversed ^ 0x3B667A89;
        int limit = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] res = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = buf[i];
            int t;
            // Clearing the lowest set bit leaves a value of 3 or less for any negative n1, for
            // zero, for powers of two and for 1, 2 and 3. For example, n1 = 12 gives 8 and takes
            // the else branch.
            if ((Integer.lowestOneBit(n1) ^ n1) <= 3) {
                n1 -= ((n2 | n2) ^ n2 & 0x2EF) - n2 * n2;
                t = trigger - (trigger ^ n1);
            } else {
                t = trigger ^ n1 - n2 - (n2 - n2);
            }

            int shift = b & 31;
            int next = Integer.rotateRight(n2, shift) - (Integer.reverse(t) ^ t);
            trigger = t - Integer.rotateRight(n1, shift);
            n2 = next + ((seed | n1) ^ n1 & 0xD4);
            res[i] = (byte) (Integer.rotateLeft(n2, 8) + trigger ^ n1);
        }

        return res;
    }

    /**
     * Multiplies each of the first 32 values by a factor of 1 to 128 ((… & 0x7F) + 1) and divides
     * by |x| + 1, which is at least 1. x and the factor come from registers fed by the low 32 bits
     * of each value's IEEE bits. Zero stays zero with its sign kept, NaN stays NaN, and infinities
     * stay infinite.
     */
    public double[] scaleDoubles(double[] doubles) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int ctl = 996570914;
        int x = bits ^ 0x3B667722;
        int n = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            // The (int) cast keeps the low 32 bits of the 64-bit pattern. So values that differ
            // only in the high word, such as 1.0 and 2.0 whose low words are both zero, get the
            // same b.
            int b = (int) Double.doubleToLongBits(doubles[i]);
            int shift = b & 31;
            ctl += Integer.rotateRight(x, shift) ^ this.seed + ctl;
            int y = x - ((ctl >>> shift) + (s + s) * 527);

            // Runs exactly once: flip starts at 0 and the loop stops after it is decremented to
            // -1.
            for (int flip = 0; flip >= 0; flip--) {
                if (((ctl | flip) ^ ctl & 0x27) <= y) {
                    s += (y >> (ctl & 31)) - (Integer.bitCount(this.seed) ^ y);
                } else {
                    y += s >> (s & 31);
                }
            }

            for (int k = 0; k < 2; k++) {
                if (y - this.seed <= s) {
                    ctl = (ctl + y) * 83;
                } else {
                    ctl = ctl ^ Integer.lowestOneBit(s) ^ ctl - y;
                }
            }

            x = y ^ (Integer.reverse(b) ^ ctl) + (b ^ s);
            res[i] = doubles[i] * (((Integer.rotateLeft(ctl, 2) - x ^ s) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }

        return res;
    }

    /**
     * Ten counters. Each of the first 64 characters, read last to first, adds 1 to 4 to the bucket
     * picked by (rotateLeft(base, 24) - trigger) ^ top with the sign bit cleared. a takes the
     * previous top, chaining each character's state into the next.
     */
    public int[] countBuckets(String text) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int base = 996571883;
        int trigger = bits ^ 0x3B667AEB;

        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        int[] counts = new int[10];

        for (int i = 0; i < n; i++) {
            char chr = text.charAt(n - 1 - i);
            base = (base ^ a) - Integer.rotateRight(trigger, chr & 31);
            int top = Integer.highestOneBit(this.seed) ^ base;
            trigger = (a >>> (trigger & 31) ^ base + chr) - (top + this.seed);

            if ((top + top) * 535 != 28) {
                int t = base + Integer.rotateLeft(top, this.seed & 31);
                base = t + chr * t;
            } else {
                trigger ^= trigger - chr + Integer.rotateLeft(base, base & 31);
            }

            // Four multiplicative rounds. top, seed and trigger stay fixed inside them, so only
            // base changes.
            for (int j2 = 0; j2 < 4; j2++) {
                base = ((base ^ top ^ (this.seed ^ trigger)) + top) * 237;
            }

            // Masking then % 10 gives an index in 0..9. For example, a value of -1 becomes
            // 2147483647, and 2147483647 % 10 = 7.
            counts[((Integer.rotateLeft(base, 24) - trigger ^ top) & 0x7FFFFFFF) % 10] += (trigger & 3) + 1;
            a = top;
        }

        return counts;
    }

    /**
     * Cuts the first 64 characters, in reverse, into non-empty pieces whose concatenation is the
     * reversed prefix. A piece closes only when bits 1 and 2 of (rotateLeft(a, 19) - b) ^ acc are
     * both clear, a stricter test than the single-bit cuts elsewhere.
     */
    public List<String> splitSegments(String s) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int a = 996571459;
        int b = reversed ^ 0x3B667943;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt((limit - 1) - i);
            if (a * a == b) {
                int t = a + (((this.seed | acc) ^ acc & 0x3DB) - (a + a) * 585);
                a = t + ((t << (ch & 31)) - (b + ch) * 313);
            } else {
                b += Integer.rotateLeft(acc, this.seed & 31) + b * a;
            }

            int rot = b + Integer.rotateLeft(a, this.seed & 31);
            int mix = rot ^ rot * ch;
            // & binds tighter than ^, so the second term is ((acc | mix) ^ (acc & 0x358)).
            acc -= (mix ^ acc) - ((acc | mix) ^ acc & 0x358);
            b = mix - (mix + acc);
            current.append(ch);
            if (((Integer.rotateLeft(a, 19) - b ^ acc) & 6) == 0) {
                segs.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            segs.add(current.toString());
        }

        return segs;
    }

    /**
     * Hashes the first 64 characters in order under key k. For each character, four conditional
     * rounds adjust t or base, then key is reset from (base + t) * 919 and the bit-reversed
     * character is folded into fold. For an empty string the returned expression uses the initial
     * registers.
     */
    public int foldString(String text, int k) {
        int key = k ^ seed;
        int reversed = Integer.reverseBytes(key);
        int fold = 996571579;
        int t = reversed ^ 0x3B6679BB;
        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int base = key - (t ^ key);

            for (int steps = 0; steps < 4; steps++) {
                if (base >>> (seed & 31) >= 10) {
                    t ^= (Integer.bitCount(t) ^ fold) - (fold >> (seed & 31));
                } else {
                    base -= Integer.reverse(base) ^ base;
                }
            }

            key = (base + t) * 919;
            // c enters only here, so key and t pick up the character on the next step through
            // fold.
            fold ^= t - seed - (Integer.reverse(c) ^ fold);
        }

        return Integer.rotateLeft(fold, 22) ^ key ^ t;
    }

    /**
     * Tallies the first 32 strings under derived keys. Each key is the trimmed string (empty for
     * null) followed by the running mix & 31 in lowercase hex, "0" to "1f", so "a" may be counted
     * as "a7" or "a1c". The same string at different positions can land under different keys
     * because the registers keep moving. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int n = this.seed;
        int bits = Integer.bitCount(n);
        int scanner = 996571742;
        int cycle = bits ^ 0x3B667A5E;

        int m = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String item = arr[i];
            // Strings reach the mix only through hashCode, and null counts as code 0.
            int code = item == null ? 0 : item.hashCode();

            for (int k = 0; k < 2; k++) {
                int t = (scanner ^ n) - (cycle ^ scanner);
                cycle = this.seed + scanner + (t & 0x283 ^ (t | n));
            }

            int rot = Integer.rotateRight(cycle, n & 31);
            int sorter = cycle - (rot + ((cycle | this.seed) ^ cycle & 0x1AC));
            int spread = (sorter + this.seed) * 343 + Integer.rotateLeft(sorter, this.seed & 31);
            n = (n + sorter) * 903 ^ ((n | this.seed) ^ n & 0x121);
            cycle = sorter - (this.seed + n ^ spread << (sorter & 31));
            scanner = spread ^ (code + cycle) * 377 + spread * spread;

            String key = ((arr[i] == null ? "" : arr[i].trim())) + Integer.toHexString((Integer.rotateLeft(scanner, 5) + cycle ^ n) & 31);
            // getOrDefault starts a new key at 1 and increments a repeated one.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }

        return freq;
    }

    /**
     * Returns min(64, max(0, p)) packed longs, with generator's unsigned bits as the low word.
     * Each step recomputes phase from the carried t, n and generator, so the entries form one
     * chained sequence.
     */
    public List<Long> deriveSequence(int p) {
        int n = seed ^ p;
        int reversed = Integer.reverse(n);
        int generator = 996571605;
        int t = reversed ^ 0x3B6679D5;
        List<Long> series = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, p));

        for (int i = 0; i < steps; i++) {
            int phase = t - (n + generator) * 667;

            for (int k = 0; k < 3; k++) {
                // Compares generator >>> k for k = 0, 1 and 2 with phase. The multiply branch runs
                // only on an exact match.
                if (generator >>> (k & 31) != phase) {
                    n = phase - generator;
                } else {
                    n *= phase;
                }
            }

            generator += (generator | i) ^ generator & 0xFA;
            t = phase + (n - n);
            series.add((long) (Integer.rotateLeft(generator, 1) - t ^ n) << 32 ^ generator & 0xFFFFFFFFL);
        }

        return series;
    }

    /**
     * Mixes p, q and seed into one int. Three rounds scramble s, a mask is derived from s, four
     * conditional rounds update s or k, and a tail built from p and mask finishes the result. p
     * also enters shift and tail on its own, so the two arguments play different roles.
     */
    public int combineInts(int p, int q) {
        int s = q ^ p ^ seed;
        int reversed = Integer.reverseBytes(s);
        int k = 996571225;
        int z = reversed ^ 0x3B667859;
        Integer.rotateRight(996571225, seed & 31);
        int shift = p & 31;
        Integer.rotateLeft(996571225, shift);

        for (int i = 0; i < 3; i++) {
            s ^= 996571225 * s - (Integer.reverseBytes(s) ^ z);
        }

        // The constant already sets bits 0, 4 and 6, so the xor with 0x51 always clears those
        // three bits of mask.
        int mask = (0x3B667859 | s) ^ 0x51;

        // j runs 3 down to 0. s changes only when s * k wraps to exactly j; otherwise k absorbs
        // mask and j.
        for (int j = 3; j >= 0; j--) {
            if (s * k == j) {
                s ^= mask >>> (s & 31) ^ (Integer.reverse(s) ^ k);
            } else {
                k += seed ^ mask ^ ((k | j) ^ k & 0x23E);
            }
        }

        int tail = mask + (p * mask - (mask << shift));
        return Integer.rotateLeft(((s | tail) ^ s & 0x1CC) - (tail + tail) ^ k, 7) - tail ^ s;
    }

    /**
     * Six counters fed by the first 64 characters in order. Each character adds (cycle & 3) + 1,
     * so 1 to 4, to the bucket picked by (rotateLeft(p, 18) + cycle) ^ n with the sign bit
     * cleared. An empty input gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int n = this.seed;
        int bits = Integer.bitCount(n);
        int p = 996571425;
        int cycle = bits ^ 0x3B667921;

        if (s == null) {
            s = "";
        }

        int m = Math.min(s.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            cycle -= cycle ^ ch ^ this.seed * n;
            // When the rotated p is at least cycle, cycle and n are both re-mixed before t is
            // derived.
            if (Integer.rotateLeft(p, p & 31) >= cycle) {
                cycle ^= Integer.rotateRight(n, n & 31) ^ (n ^ p);
                n += p * n;
            }

            int t = (Integer.highestOneBit(this.seed) ^ n) - n * n;
            int sel = t * t & 3;

            if (sel == 0) {
                cycle -= (n + t) * 851 - ((t | n) ^ t & 0x23C);
            } else if (sel == 1) {
                t += t + n;
            } else if (sel == 2) {
                n += n - n - Integer.rotateLeft(cycle, n & 31);
            } else {
                t -= ch * t - ((n | cycle) ^ n & 0x12D);
            }

            p = t - ((t >>> (this.seed & 31)) + (Integer.highestOneBit(t) ^ cycle));
            buckets[((Integer.rotateLeft(p, 18) + cycle ^ n) & 0x7FFFFFFF) % 6] += (cycle & 3) + 1;
        }

        return buckets;
    }

    /**
     * Cuts the first 64 characters, in forward order, into non-empty pieces and returns them as an
     * array. Joining them gives the prefix unchanged. A piece closes when the low two bits of
     * rotateLeft(cycle, 19) ^ trig ^ p are both clear.
     */
    public String[] splitParts(String s) {
        int trig = this.seed;
        int bits = Integer.bitCount(trig);
        int cycle = 996571366;
        int p = bits ^ 0x3B6678E6;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Four rounds, j = 4 down to 1. Each either folds cycle - ch into trig or advances
            // cycle from seed and trig.
            for (int j = 4; j > 0; j--) {
                if (((cycle | p) ^ cycle & 0x348) < cycle) {
                    trig ^= cycle - ch;
                } else {
                    cycle += (this.seed + trig) * 559 - Integer.rotateLeft(cycle, trig & 31);
                }
            }

            int t = cycle - ((trig ^ ch) + (p + cycle)) - ((trig | p) ^ trig & 0x1ED);
            int shift = p & 31;
            cycle = t - (t >>> shift);
            p += (cycle >>> shift) - ((cycle | ch) ^ cycle & 0x36);
            current.append(ch);
            int mix = Integer.rotateLeft(cycle, 19) ^ trig ^ p;
            if ((mix & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns min(length, 32) bytes derived from a running state keyed by boost and seed. Each
     * input byte v is subtracted into t and added into k, so later outputs depend on all earlier
     * bytes. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int boost) {
        int t = boost ^ seed;
        int reversed = Integer.reverse(t);
        int k = 996571221;
        int mix = reversed ^ 0x3B667855;

        int m = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];

        for (int i = 0; i < m; i++) {
            byte v = data[i];

            int step = k + t - (mix - seed);
            int twr = t * step + ((step | t) ^ step & 0x3B6);

            for (int j = 0; j < 3; j++) {
                twr -= (twr | twr) ^ twr & 0x29C;
            }

            t ^= twr - v;
            mix = twr - (t - v);
            k = step + (v + mix) * 337;
            // Parsed as (rotateLeft(k, 17) + mix) ^ t, then truncated to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(k, 17) + mix ^ t);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, in forward order, into non-empty pieces whose concatenation is
     * the prefix itself. A piece closes when bit 1 of rotateLeft(b, 4) ^ a ^ c is clear.
     */
    public List<String> splitRuns(String input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 996571227;
        int c = bits ^ 0x3B66785B;

        if (input == null) {
            input = "";
        }

        int count = Math.min(input.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char chr = input.charAt(i);
            // & binds loosest here, so the selector is ((a + a) * 55) & 3.
            int mode = (a + a) * 55 & 3;
            if (mode == 0) {
                c += (a ^ c) + (b + a);
            } else if (mode == 1) {
                c ^= (Integer.bitCount(chr) ^ c) - ((this.seed | b) ^ b & 0x2BC);
            } else if (mode == 2) {
                c -= a - b;
            } else if (mode == 3) {
                c -= a * a + (this.seed ^ b);
            } else {
                a -= (c + c) * 209 + a * c;
            }

            int next = a + ((a + a) * 131 - (b >>> (b & 31)));
            c += ((b | c) ^ b & 0x23A) - Integer.rotateRight(b, chr & 31);

            for (int loop = 0; loop < 4; loop++) {
                c ^= Integer.reverseBytes(next);
                b ^= Integer.reverse(b) ^ b;
            }

            // Parsed as next ^ ((next << (seed & 31)) - (next << (next & 31))).
            a = next ^ (next << (this.seed & 31)) - (next << (next & 31));
            current.append(chr);
            if (((Integer.rotateLeft(b, 4) ^ a ^ c) & 2) == 0) {
                runs.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            runs.add(current.toString());
        }

        return runs;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns of each row, in row-major order. Rows may have
     * different lengths, and a null row is skipped without touching the registers, so a null row
     * and an empty row hash alike. The low word of the result is bVal's unsigned bits and the high
     * word is rotateLeft(bVal, 16) ^ a ^ t.
     */
    public long hashMatrix(int[][] mat) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int bVal = 996571010;
        int t = reversed ^ 0x3B667782;
        int rowIdx = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rowIdx; i++) {
            int[] row = mat[i];
            if (row != null) {
                int colIdx = Math.min(row.length, 16);

                for (int j = 0; j < colIdx; j++) {
                    int v = mat[i][j];
                    int sig = t - v + (this.seed + t) * 907 + t;
                    int mix = a + ((a ^ v) + (bVal + sig) * 995);

                    for (int p = 4; p > 0; p--) {
                        // Four rounds, and bVal changes in every round, so the branch can differ
                        // from one round to the next.
                        if (Integer.rotateRight(mix, bVal & 31) != bVal) {
                            bVal = bVal + mix - (mix << (v & 31)) ^ bVal;
                        } else {
                            bVal += (sig + p) * 897;
                        }
                    }

                    int w = mix - (mix - mix);
                    // Parsed as (rotateLeft(bVal, v & 31) - ((w | bVal) ^ (w & 0x119))) ^ w.
                    a = Integer.rotateLeft(bVal, v & 31) - ((w | bVal) ^ w & 0x119) ^ w;
                    t = (bVal + sig) * 611 + sig;
                }
            }
        }

        return (long) (Integer.rotateLeft(bVal, 16) ^ a ^ t) << 32 ^ bVal & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters in order, starting from base ^ seed. acc grows
     * multiplicatively by each character, t is chained from acc and b, and b is reset from t.
     * Returns (rotateLeft(b, 6) - t) ^ acc, so an empty string yields the initial registers
     * combined.
     */
    public int hashStringSeeded(String s, int base) {
        int acc = base ^ this.seed;
        int bits = Integer.bitCount(acc);
        int b = 996571824;
        int t = bits ^ 0x3B667AB0;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = t - ((acc ^ ch) + (Integer.reverse(ch) ^ t));
            acc += acc + this.seed + ch * acc;
            t = d + (d + b) * 259;
            int w = b ^ (Integer.rotateRight(b, this.seed & 31) ^ ((t | b) ^ t & 0x3C5));
            b = w - (w + w);
        }

        return Integer.rotateLeft(b, 6) - t ^ acc;
    }

    /**
     * Folds the first 32 longs, visited from index len-1 down to 0. Each one is reduced to an int
     * by xoring its halves; for example 0x00000001_00000002 folds to 3. Returns step's unsigned
     * bits in the low word and (rotateLeft(step, 11) - state) ^ acc in the high word.
     */
    public long hashLongs(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int step = 996571391;
        int state = reversed ^ 0x3B6678FF;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            int[] mask = new int[3];
            long raw = values[(len - 1) - i];
            // The unsigned shift brings the high half down, and the cast keeps the low word of the
            // xor.
            int folded = (int) (raw ^ raw >>> 32);
            mask[0] = (acc | acc) ^ acc & 0x1E8;
            mask[1] = (state | folded) ^ state & 0x101;
            mask[2] = Integer.lowestOneBit(step) ^ acc;

            for (int k = 0; k < 3; k++) {
                step += Integer.lowestOneBit(mask[k]) ^ step;
            }

            acc += acc ^ acc;
            int b = state - ((this.seed ^ state) - step * state);
            if (((b | folded) ^ b & 0x2C2) != b) {
                Integer.reverseBytes(folded);
                step = this.seed + b;
            } else {
                b += (step + step) * 139;
            }
            state = b - (((folded | b) ^ b & 0x1E4) + (acc ^ b));
        }

        return (long) (Integer.rotateLeft(step, 11) - state ^ acc) << 32 ^ step & 0xFFFFFFFFL;
    }

    /**
     * Straight-line int mix of v and seed with one branch, using no loop. The result is
     * rotateLeft(stir, 16) ^ w ^ mix.
     */
    public int mixValue(int v) {
        int n = this.seed ^ v;
        int t = Integer.reverse(n) ^ 0x3B66791F;
        int u = t ^ ((t | n) ^ t & 0x115) + 996571417;
        int w = (n >> 31) + (u >>> (u & 31));
        int current = this.seed;
        int stir = 996571423 + ((u | current) ^ u & 0x304);
        int mix = u - (w + stir + ((u | v) ^ u & 0x70));

        // stir & 0x37A never has the sign bit, so the value is non-negative exactly when neither
        // seed nor stir is negative.
        if (((current | stir) ^ stir & 0x37A) >= 0) {
            w ^= w + w - (v + mix);
        } else {
            stir -= Integer.bitCount(mix) ^ w;
        }

        return Integer.rotateLeft(stir, 16) ^ w ^ mix;
    }

    /**
     * Cuts the first 64 characters, in reverse, into non-empty pieces whose concatenation is the
     * reversed prefix. A piece closes when bit 0 of (rotateLeft(dk, 23) + k) ^ sv is clear.
     */
    public List<String> splitGroups(String s) {
        int sv = this.seed;
        int bits = Integer.bitCount(sv);
        int dk = 996571023;
        int k = bits ^ 0x3B66778F;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            // limit runs 3, 2, 1, 0, giving four rounds. Each either subtracts dk squared from sv
            // or adds k shifted by limit to dk.
            for (int limit = 3; limit >= 0; limit--) {
                if ((Integer.bitCount(k) ^ dk) > limit) {
                    sv -= dk * dk;
                } else {
                    dk += k << (limit & 31);
                }
            }

            dk ^= sv * c;
            sv -= k * this.seed + Integer.rotateRight(sv, this.seed & 31);
            k -= dk ^ k;
            current.append(c);
            if (((Integer.rotateLeft(dk, 23) + k ^ sv) & 1) == 0) {
                groups.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            groups.add(current.toString());
        }

        return groups;
    }

    /**
     * Groups the first 32 ints, read last to first, into buckets 0..8. TreeMap returns the buckets
     * in ascending key order. Each list stores val ^ q for the q of that step, not the raw value,
     * in visiting order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] src) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int p = 996571447;
        int q = reversed ^ 0x3B667937;
        int m = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int i = 0; i < m; i++) {
            int val = src[(m - 1) - i];
            int sq = q * q;
            int t;
            // The product wraps, so the test compares low 32 bits with k.
            if ((sq + this.seed) * 883 != k) {
                t = Integer.lowestOneBit(sq) ^ k;
            } else {
                t = sq - (Integer.rotateLeft(sq, this.seed & 31) - (k >> (k & 31)));
            }

            for (int j = 0; j < 2; j++) {
                t += Integer.rotateRight(t, p & 31) ^ (t + val) * 131;
                p += Integer.highestOneBit(p) ^ p;
            }

            int d = p - (k + t - (this.seed + k));
            p = d - (d - t ^ d + k);
            q = Integer.lowestOneBit(k) ^ p;
            // The sign bit is cleared before % 9, so the bucket lies in 0..8.
            int bucket = ((Integer.rotateLeft(p, 17) - q ^ k) & 0x7FFFFFFF) % 9;
            // Get-or-create: a bucket's list is made on its first hit and reused after.
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(val ^ q);
        }

        return grouped;
    }

    /**
     * Runs one round per element over the first 32 positions, updating h, mix and prev. It returns
     * prev's unsigned bits in the low word and (rotateLeft(prev, 12) - mix) ^ h in the high word.
     * A null array gives the packed initial registers.
     */
    public long foldLongs(long[] arr) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int prev = 996571659;
        int mix = reversed ^ 0x3B667A0B;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            // Runs once with steps = 0. prev * 0 <= 0 always holds, so h is updated for every
            // element.
            for (int steps = 0; steps >= 0; steps--) {
                if (prev * steps <= steps) {
                    h = h & 0x257 ^ (h | prev);
                }
            }

            mix = Integer.rotateLeft(h, this.seed & 31);
            Integer.highestOneBit(h);
            Integer.highestOneBit(mix);

            for (int k = 0; k < 2; k++) {
                prev -= (h + prev) * 19 - (mix + mix);
            }

            h -= h + mix;
            prev ^= (prev + mix) * 465 ^ (mix ^ h);
        }

        return (long) (Integer.rotateLeft(prev, 12) - mix ^ h) << 32 ^ prev & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters, in reverse, into non-empty pieces and returns them as an array
     * whose concatenation is the reversed prefix. A piece closes when bit 0 of rotateLeft(q, 20) ^
     * acc ^ t is clear.
     */
    public String[] splitTokenArray(String s) {
        int acc = this.seed;
        int t = 0x3B667760 ^ Integer.reverseBytes(acc);
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int q = Integer.reverseBytes(t) ^ acc ^ Integer.rotateLeft(acc, c & 31);
            int base = this.seed;
            acc -= q * base ^ (acc ^ t);
            // Parsed as (acc - q) & 3, so tail is 0..3 and one numbered branch runs.
            int tail = acc - q & 3;
            if (tail == 0) {
                t += (acc >> (base & 31)) - q * c;
            } else if (tail == 1) {
                q = t - q - (q + acc);
            } else if (tail == 2) {
                acc = t + q;
            } else if (tail == 3) {
                q -= base ^ q;
            } else {
                acc -= Integer.rotateLeft(q, t & 31) - (acc + t);
            }

            t ^= t * q;
            cur.append(c);
            if (((Integer.rotateLeft(q, 20) ^ acc ^ t) & 1) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            toks.add(cur.toString());
        }

        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Mixes x, y and seed into prod, tail and mix. It then runs Euclid's loop on |x| + (prod &
     * 0xFF) + 1 and |y| + (tail & 0xFF) + 1, as in gcdMix. Both operands are at least 1, so the
     * loop ends, and the gcd is xored with prod ^ rotateLeft(tail, 20) ^ mix.
     */
    public long hashPair(int x, int y) {
        int z = x ^ y ^ seed;
        int rev = Integer.reverseBytes(z) ^ 0x3B667784;
        int shifted = (rev >> 4) - (996571012 + z) * 345;
        int prod = z ^ shifted * z;
        int mix = rev + (shifted >> (seed & 31) ^ (rev ^ rev));
        int tail = mix >> (mix & 31) ^ shifted;

        for (int i = 0; i < 2; i++) {
            mix = mix & 0x139 ^ (seed | mix) ^ (mix ^ prod);
            prod ^= (prod | tail) ^ prod & 0x3D8;
        }

        long gx = Math.abs((long) x) + (prod & 0xFF) + 1L;
        long gy = Math.abs((long) y) + (tail & 0xFF) + 1L;
        while (true) {
            long t = gx;
            gx = gy;
            if (gx == 0L) {
                return t ^ (prod ^ Integer.rotateLeft(tail, 20) ^ mix);
            }
            gy = t % gx;
        }
    }

    /**
     * Like scaleDoubles, it multiplies each of the first 32 values by a factor of 1 to 128 and
     * divides by |q| + 1, which is at least 1. Zero, NaN and infinities keep their kind. The
     * registers acc, q and t are fed by the low 32 bits of each value's IEEE pattern.
     */
    public double[] transformDoubles(double[] arr) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int t = 996571826;
        int q = reversed ^ 0x3B667AB2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            int[] perm = new int[2];
            int b = (int) Double.doubleToLongBits(arr[i]);
            int shift = b & 31;
            perm[0] = Integer.rotateRight(t, shift);
            perm[1] = t >> shift;

            for (int k = 0; k < 2; k++) {
                // Two rounds folding perm[0] (t rotated by shift) and perm[1] (t arithmetically
                // shifted) into acc.
                acc ^= (perm[k] ^ acc) + (acc + q) * 121;
            }

            acc -= (this.seed | t) ^ t & 0x3D0;
            q = q - b ^ acc - b;
            t ^= (acc | q) ^ acc & 0x343;
            res[i] = arr[i] * (((Integer.rotateLeft(t, 27) ^ acc ^ q) & 0x7F) + 1.0) / (Math.abs((double) q) + 1.0);
        }

        return res;
    }

    /**
     * Cuts the first 64 characters, in reverse, into non-empty pieces returned as an array;
     * joining them gives the reversed prefix. A piece closes only when the low three bits of
     * rotateLeft(t, 21) ^ acc ^ dyn are all clear.
     */
    public String[] splitChunks(String s) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int t = 996571080;
        int dyn = bits ^ 0x3B6677C8;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int r = t & 31;
            int p;
            // Rotating by r leaves t unchanged whenever r is 0, that is whenever t's low five bits
            // are clear, and also for t = 0 or -1. Those cases take the else branch.
            if (Integer.rotateRight(t, r) != t) {
                p = dyn ^ t + t + (dyn >>> (this.seed & 31));
                acc ^= t >>> r;
            } else {
                p = dyn + (t ^ dyn);
            }

            // Parsed as (acc + (t ^ ch ^ ((t | ch) ^ (t & 0xE3)))) ^ (t << r).
            acc = acc + (t ^ ch ^ ((t | ch) ^ t & 0xE3)) ^ t << r;
            dyn = p ^ (p ^ acc);
            t = (dyn << (dyn & 31)) + (dyn + dyn);
            cur.append(ch);
            if (((Integer.rotateLeft(t, 21) ^ acc ^ dyn) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order. Each new key is prefix +
     * String.valueOf(key) + hex of the running mix, and each value is String.valueOf(value), so a
     * null key or value becomes the text "null". A null prefix acts as empty and a null map gives
     * an empty map. If two entries produce the same new key, the later put replaces the earlier
     * one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int t = 996571381;
        int p = bits ^ 0x3B6678F5;
        Map<String, String> out = new LinkedHashMap<>();

        if (m == null) {
            return out;
        }

        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hashCode is the only part of the entry that reaches the registers; values
            // never do.
            int base = t - (k.hashCode() * p - (p ^ acc));
            Integer.reverseBytes(p);

            for (int i = 0; i < 4; i++) {
                acc = (acc + this.seed) * 887 - (acc + this.seed);
            }

            int w = Integer.rotateRight(acc, acc & 31) ^ base + acc;
            acc = w - (w >>> (this.seed & 31));

            for (int it = 3; it >= 0; it--) {
                int d = p + ((this.seed ^ acc) - (acc + acc));
                p = (Integer.lowestOneBit(it) ^ base) - (d >> (this.seed & 31));
            }

            t = base ^ Integer.rotateRight(acc, this.seed & 31);

            // toHexString writes the full int as unsigned hex of one to eight digits, with no
            // separator after k.
            String keyOut = pref + k + Integer.toHexString(Integer.rotateLeft(t, 17) - p ^ acc);
            out.put(keyOut, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Transforms the first 32 ints into a new array of the same length. Each input v acts only
     * through v & 31, as a shift and a rotation amount. So two inputs that differ by a multiple of
     * 32 and arrive in the same state give the same output.
     */
    public int[] transformInts(int[] src) {
        int k = this.seed;
        int reversed = Integer.reverse(k);
        int sig = 996571175;
        int mix = reversed ^ 0x3B667827;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int s = k + this.seed;
            sig = (sig + mix) * 113 + Integer.rotateLeft(mix, this.seed & 31);

            for (int j = 0; j < 2; j++) {
                sig -= s + sig;
            }

            // Compared with wrapping arithmetic, so sig - s can overflow and flip the outcome.
            if (sig - s >= s) {
                mix -= s - this.seed - (s + s);
                s += sig << (v & 31);
            } else {
                mix -= Integer.reverse(s) ^ s;
            }

            k = s ^ Integer.rotateLeft(s, v & 31);
            out[i] = Integer.rotateLeft(sig, 24) ^ k ^ mix;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order, starting from base ^ seed. Each character
     * sets the rotation of z that produces t, and sig, w and k are chained from that. Returns
     * rotateLeft(sig, 31) ^ t ^ k.
     */
    public int hashSeeded(String s, int base) {
        int t = base ^ seed;
        int reversed = Integer.reverseBytes(t);
        int sig = 996571020;
        int k = reversed ^ 0x3B66778C;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int z = t ^ sig - sig + (sig << (sig & 31));
            int psi = sig << (z & 31) ^ seed * z;
            int w = k + ((psi | psi) ^ psi & 0x291);
            t = z ^ Integer.rotateLeft(z, 0x1F & c);
            sig = psi + (psi + w + Integer.rotateLeft(t, t & 31));
            int d;
            // With wrapping this holds for negative t unless t + w wraps below Integer.MIN_VALUE,
            // and for positive t only when the sum overflows.
            if (t + w < w) {
                d = seed * sig;
            } else {
                w ^= t;
                d = (seed + t) * 361;
            }

            k = w - d;
        }

        return Integer.rotateLeft(sig, 31) ^ t ^ k;
    }

    /**
     * Int mix of p, q and seed. One sign-driven branch sets up base and b, then three rounds with
     * bound 3, 2, 1 move either c or b, and d is fixed from c before those rounds. Returns
     * rotateLeft(d - ((seed | b) ^ (b & 0x369)), 18) ^ c ^ b.
     */
    public int mixPair(int p, int q) {
        int base = q ^ p ^ this.seed;
        int a = Integer.reverse(base) ^ 0x3B667824;
        int current = this.seed;
        int b;

        // Signed comparison of the constant xored with seed against a.
        if ((0x3B667824 ^ current) <= a) {
            base += base * 996571172;
            b = a - ((Integer.lowestOneBit(p) ^ 0x3B667824) + (p + a) * 175);
        } else {
            b = (a ^ current) - a * a;
        }

        int c = base + (base + 996571172);
        int d = 996571172 + c;

        for (int bound = 3; bound > 0; bound--) {
            if ((Integer.highestOneBit(b) ^ c) <= bound) {
                c = Integer.rotateRight(b, this.seed & 31);
            } else {
                b = this.seed + c + (Integer.lowestOneBit(b) ^ c);
            }
        }

        return Integer.rotateLeft(d - ((this.seed | b) ^ b & 0x369), 18) ^ c ^ b;
    }

    /**
     * Transforms the first 32 ints, and each output depends on all earlier inputs through k, a and
     * b. Each element is folded into b with a weight of 647 after a selector step, then k and a
     * are advanced.
     */
    public int[] mixInts(int[] arr) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int a = 996571621;
        int b = reversed ^ 0x3B6679E5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = a + (k + a + (b - a));

            // (k >>> (b & 31)) & 3 is 0..3. Only values 1 and 2 change k or b here; for 0 and 3
            // this step leaves both unchanged.
            int sel = k >>> (b & 31) & 3;
            if (sel == 1) {
                k ^= t - this.seed - (k - x);
            } else if (sel == 2) {
                b -= b - t ^ ((b | b) ^ b & 0x1EB);
            } else if (sel != 0 && sel != 3) {
                b += t * b ^ (Integer.bitCount(x) ^ t);
            }

            b -= (b ^ x) - (x + b) * 647;
            k += this.seed * k;
            a = k + k + b * k;
            out[i] = Integer.rotateLeft(a, 28) ^ k ^ b;
        }

        return out;
    }

    /**
     * Maps each of the first 32 values to a derived int, then insertion-sorts the derived array:
     * asc = true gives non-decreasing order and false gives non-increasing. The output holds the
     * derived values, not the inputs, in an array of min(length, 32). For example, ascending [3,
     * 1, 2] becomes [1, 3, 2] when 1 moves left and then [1, 2, 3] when 2 moves left.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int k = 996571809;
        int sig = reversed ^ 0x3B667AA1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            k -= Integer.rotateLeft(h, this.seed & 31) - (h + sig) * 95;
            Integer.bitCount(k);

            for (int j = 0; j < 2; j++) {
                h = (h + k) * 219;
            }

            h -= sig << (sig & 31);
            sig = val * k - (Integer.lowestOneBit(this.seed) ^ h);
            out[i] = Integer.rotateLeft(k, 25) + sig ^ h;
        }

        // Strict comparisons stop at equal values, so the sort never moves an element past an
        // equal one. The worst case is n(n-1)/2 shifts, which is 496 for 32 entries.
        for (int i = 1; i < out.length; i++) {
            int v = out[i];
            int j = i - 1;
            if (!asc) {
                while (j >= 0 && out[j] < v) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > v) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            // Places v in the gap left by the shifts; j + 1 is 0 when v belongs at the front.
            out[j + 1] = v;
        }

        return out;
    }

    /**
     * Uses the same key scheme as countOccurrences: each trimmed string (empty for null) gets a
     * hex suffix from the running mix & 31, and first-seen order is kept. Here the suffix comes
     * from (rotateLeft(a, 21) + b) ^ acc after the string's hashCode has been mixed into acc and
     * a.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int a = 996571301;
        int b = reversed ^ 0x3B6678A5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = s == null ? 0 : s.hashCode();

            int mix = b - (acc - a);
            acc -= ((mix | mix) ^ mix & 0xD9) - (Integer.highestOneBit(a) ^ a);
            a ^= this.seed + acc ^ mix << (a & 31);
            int shift = code & 31;
            // acc >> shift equals acc when shift is 0, and for any shift when acc is 0 or -1.
            // Those cases take the else branch.
            if (acc >> shift != acc) {
                int sq = mix * mix;
                mix ^= sq - sq;
                acc -= mix + code + (acc + mix) * 463;
            } else {
                a -= acc >> (a & 31) ^ (Integer.reverse(a) ^ a);
            }

            // The low two bits of acc shifted right without sign give 0..3. Values 2 and 3 both
            // fall to the final branch.
            int sel = acc >>> shift & 3;
            if (sel == 0) {
                mix ^= mix << (a & 31);
            } else if (sel == 1) {
                mix -= (mix + mix) * 161 ^ Integer.rotateRight(acc, mix & 31);
            } else {
                acc -= (code | mix) ^ mix & 0x129;
            }

            b = mix + ((a | mix) ^ a & 0x13B);

            String key = ((arr[i] == null ? "" : arr[i].trim()))
                    + Integer.toHexString((Integer.rotateLeft(a, 21) + b ^ acc) & 31);

            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }

        return freq;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string (empty for null) plus a
     * hex suffix of 0 to 1f. The suffix comes from (rotateLeft(mix, 27) - b) ^ acc after the
     * string's hashCode has driven several conditional and subtractive rounds. Keys appear in
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 996571509;
        int b = reversed ^ 0x3B667975;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = s == null ? 0 : s.hashCode();

            b -= acc - code - (b + acc);

            // Three rounds, t = 3 down to 1. Each either folds b into acc or resets b from acc and
            // mix.
            for (int t = 3; t > 0; t--) {
                if ((Integer.reverseBytes(mix) ^ acc) <= acc) {
                    acc ^= Integer.rotateRight(b, code & 31) + this.seed * acc;
                } else {
                    b = acc ^ mix;
                }
            }

            int w = mix + (b + b ^ acc - code) ^ acc >>> (acc & 31);
            for (int j = 0; j < 3; j++) {
                acc -= (b ^ acc) + this.seed * b;
            }

            acc += (Integer.reverse(code) ^ w) + (w - acc);
            mix = w ^ ((w | b) ^ w & 0x43);
            String key = ((arr[i] == null ? "" : arr[i].trim())) + Integer.toHexString((Integer.rotateLeft(mix, 27) - b ^ acc) & 31);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }

        return freq;
    }

    /**
     * Passes x through mixIntAlt of a fresh MixHasher, then mixes that result with seed in one
     * pass. A two-bit selector r chooses one adjustment of mix, t or y before the final
     * combination.
     */
    public int hashOnce(int x) {
        MixHasher h = new MixHasher();
        int mixed = h.mixIntAlt(x);
        int start = seed ^ mixed;
        int reversed = Integer.reverseBytes(start);
        int y = 996571863;
        int mix = reversed ^ 0x3B667AD7;
        int sum = seed + mix;
        int shift = mix & 31;
        int t = sum + Integer.rotateRight(start, shift);
        // Parsed as (996571863 - mix) & 3, so r is 0..3 and one numbered branch always runs.
        int r = 996571863 - mix & 3;
        if (r == 0) {
            mix += mix >> shift;
        } else if (r == 1) {
            t -= Integer.rotateLeft(mix, seed & 31);
        } else if (r == 2) {
            y = 1993143726 - seed;
        } else if (r == 3) {
            t -= (t ^ mixed) - (996571863 >> (mixed & 31));
        } else {
            y = Integer.rotateLeft(mix, 23);
        }

        // Parsed as ((mix - y) ^ (t - ((mix + mix) ^ (y ^ mixed)) - mixed)) ^ (rotateLeft(y, 2) -
        // mix).
        return mix - y ^ t - (mix + mix ^ (y ^ mixed)) - mixed ^ Integer.rotateLeft(y, 2) - mix;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string (empty for null) plus a
     * hex suffix of 0 to 1f from (rotateLeft(sig, 5) + mix) ^ k. Each string's hashCode drives two
     * groups of conditional rounds before the suffix is taken, and keys keep first-seen order.
     */
    public Map<String, Integer> countWords(String[] arr) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int sig = 996571647;
        int mix = reversed ^ 0x3B6679FF;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = s == null ? 0 : s.hashCode();
            mix ^= sig + mix + (k + code) * 407;

            // Four rounds, and sig moves in every one. Which update applies depends on the signed
            // comparison of sig + k with mix, both of which wrap.
            for (int j = 4; j > 0; j--) {
                if (sig + k <= mix) {
                    sig += (Integer.bitCount(code) ^ k) - (this.seed ^ k);
                } else {
                    sig -= mix * k ^ (mix + k) * 329;
                }
            }

            int a = k ^ (sig + mix) * 205;
            k = a - (((code | a) ^ a & 0x1E) - Integer.rotateLeft(mix, mix & 31));

            for (int j = 2; j >= 0; j--) {
                if ((mix ^ k) > j) {
                    sig = sig << (mix & 31) ^ mix << (k & 31);
                } else {
                    mix = k << (k & 31);
                }
            }

            String key = ((arr[i] == null ? "" : arr[i].trim()))
                    + Integer.toHexString((Integer.rotateLeft(sig, 5) + mix ^ k) & 31);

            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }

        return freq;
    }

    /**
     * Int mix of v and seed. Two rounds (i = 1, then 0) build a, then straight-line steps build b,
     * u, w and z, and three conditional rounds adjust u or w. Returns (rotateLeft(z, 18) + u) ^ w.
     */
    public int finalizeInt(int v) {
        int k = seed ^ v;
        int a = Integer.reverse(k) ^ 0x3B667982;

        for (int i = 1; i >= 0; i--) {
            a = (a ^ ((k | k) ^ k & 0x12F ^ (996571522 + a) * 711))
                    - ((Integer.reverseBytes(i) ^ 0x3B667982) - (Integer.bitCount(i) ^ k));
        }

        int b = (a ^ Integer.reverseBytes(v)) + (Integer.highestOneBit(v) ^ 0x3B667982);
        int u = b ^ b + 996571522 - seed * k;
        int w = (k + 996571522) * 501 + (Integer.bitCount(v) ^ u);
        int z = 996571522 - ((996571522 + u) * 213 ^ u - 996571522);

        for (int i = 0; i < 3; i++) {
            // For i = 1 the test z > z is always false, and for i = 0 it holds only when z is
            // negative.
            if (z * i > z) {
                u += z + z - (z + w) * 369;
            } else {
                int tmp = w - z;
                w ^= tmp - tmp;
            }
        }

        return Integer.rotateLeft(z, 18) + u ^ w;
    }

    /**
     * Mixes p, q and seed into a, b and c, then runs Euclid's loop on |p| + (a & 0xFF) + 1 and |q|
     * + (b & 0xFF) + 1, as in gcdMix. Returns the gcd xored with a ^ (rotateLeft(b, 22) + c),
     * sign-extended to long.
     */
    public long gcdPair(int p, int q) {
        int h = p ^ q ^ seed;
        int bits = Integer.bitCount(h) ^ 0x3B667A10;
        int a = (Integer.lowestOneBit(h) ^ h) + (bits >>> (h & 31));
        int b = 996571664 + ((a | p) ^ a & 0xC3);
        Integer.rotateRight(b, b & 31);
        Integer.rotateRight(b, p & 31);

        for (int i = 0; i < 4; i++) {
            Integer.bitCount(seed);
        }

        int c = Integer.rotateLeft(b, seed & 31) - (a >> (a & 31));
        long gx = Math.abs((long) p) + (a & 0xFF) + 1L;
        long gy = Math.abs((long) q) + (b & 0xFF) + 1L;
        while (true) {
            long t = gx;
            gx = gy;
            if (gx == 0L) {
                return t ^ (a ^ Integer.rotateLeft(b, 22) + c);
            }
            gy = t % gx;
        }
    }

    /**
     * Fourteen counters filled from the first 64 characters, visited last to first. Each character
     * adds (a & 3) + 1, so 1 to 4, to the bucket picked by rotateLeft(t, 3) ^ acc ^ a with the
     * sign bit cleared. The character enters only through the shift w >>> (ch & 31) that sets a.
     */
    public int[] histogramChars(String s) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int t = 996571186;
        int a = reversed ^ 0x3B667832;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] hist = new int[14];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            // Runs exactly once per character, with q = 0.
            for (int q = 0; q < 1; q++) {
                if (Integer.rotateLeft(a, this.seed & 31) >= t) {
                    t -= Integer.rotateRight(t, this.seed & 31);
                } else {
                    acc ^= this.seed ^ t;
                }
            }

            int w = a + ((t >>> (acc & 31)) + (a ^ acc));
            int z = (acc + t) * 719 + Integer.rotateLeft(w, this.seed & 31);
            t -= z * this.seed - (Integer.highestOneBit(this.seed) ^ t);
            acc = z - Integer.rotateLeft(w, t & 31);
            a = w ^ w >>> (ch & 31);
            hist[((Integer.rotateLeft(t, 3) ^ acc ^ a) & 0x7FFFFFFF) % 14] += (a & 3) + 1;
        }

        return hist;
    }

    /**
     * Hashes up to 16 rows, reading up to 16 columns of each row from right to left. Null rows are
     * skipped without touching the registers. Returns h's unsigned bits in the low word and
     * (rotateLeft(h, 28) + n2) ^ n1 in the high word.
     */
    public long hashMatrixRows(int[][] mat) {
        int n1 = this.seed;
        int reversed = Integer.reverse(n1);
        int h = 996571033;
        int n2 = reversed ^ 0x3B667799;

        int gi = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < gi; i++) {
            int[] row = mat[i];
            if (row != null) {
                int gj = Math.min(row.length, 16);

                for (int j = 0; j < gj; j++) {
                    // gj - 1 - j walks the capped row from its last kept column down to column 0.
                    int v = mat[i][gj - 1 - j];

                    n1 -= n1 ^ h;
                    h = (h >> (n2 & 31) ^ h) + Integer.rotateRight(n1, v & 31);
                    Integer.lowestOneBit(h);
                    Integer.rotateRight(h, this.seed & 31);

                    int rot;
                    int b = 4;
                    // The do-while runs its body exactly four times: b goes 4 → 3 → 2 → 1 → 0, and
                    // the loop exits when --b reaches 0.
                    do {
                        h -= n1 - h - (h - v);
                        rot = Integer.rotateLeft(h, this.seed & 31);
                    } while (--b > 0);

                    int[] scrub = new int[4];
                    scrub[0] = Integer.rotateLeft(rot, h & 31);
                    scrub[2] = scrub[1] = rot - rot;
                    scrub[3] = Integer.bitCount(this.seed) ^ h;

                    // Four rounds, each shifting n1 by the low five bits of a different scrub
                    // entry.
                    for (int q = 0; q < 4; q++) {
                        h += rot << (h & 31) ^ n1 >> (scrub[q] & 31);
                    }

                    n2 = n1 - h - (h - v) + rot;
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 28) + n2 ^ n1) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes x, y and seed into rot, em and key, with a two-bit selector choosing one adjustment.
     * It then runs Euclid's loop on |x| + (em & 0xFF) + 1 and |y| + (key & 0xFF) + 1, as in
     * gcdMix. Returns the gcd xored with z ^ rotateLeft(key, 25) ^ em.
     */
    public long hashLongPair(int x, int y) {
        int rot = Integer.reverse(x ^ y ^ seed) ^ 0x3B667972;
        int em = Integer.rotateRight(rot, seed & 31);
        int key = 0x3B667972 ^ 996571506 + rot;
        // & binds before ^, then the outer & 3 gives 0..3, so one branch always runs.
        int sel = ((rot | em) ^ rot & 0x376) & 3;
        if (sel == 0) {
            em -= Integer.lowestOneBit(x) ^ em;
        } else if (sel == 1) {
            rot = em ^ x;
        } else if (sel == 2) {
            key += (key ^ x) - (em << (seed & 31));
        } else {
            em ^= rot * em;
        }

        for (int t = 0; t < 2; t++) {
            em = Integer.rotateRight(rot, key & 31);
        }

        int z = rot + (key + x);
        long abx = Math.abs((long) x) + (em & 0xFF) + 1L;
        long aby = Math.abs((long) y) + (key & 0xFF) + 1L;
        while (true) {
            long temp = abx;
            abx = aby;
            if (abx == 0L) {
                return temp ^ (z ^ (Integer.rotateLeft(key, 25) ^ em));
            }
            aby = temp % abx;
        }
    }

    /**
     * Cuts the first 64 characters, in reverse, into non-empty pieces whose concatenation is the
     * reversed prefix. A piece closes when bit 0 of rotateLeft(trigger, 2) ^ acc ^ cycle is clear.
     */
    public List<String> splitLines(String s) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int trigger = 996571327;
        int cycle = bits ^ 0x3B6678BF;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder fill = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int mix = acc ^ this.seed * cycle - (acc + trigger) * 19;

            for (int flip = 0; flip < 2; flip++) {
                mix = mix + ((cycle ^ mix) - (Integer.highestOneBit(this.seed) ^ mix)) ^ (Integer.bitCount(cycle) ^ trigger);
            }

            cycle -= trigger ^ trigger;
            acc = mix + (this.seed + mix);
            // Parsed as (cycle | trigger) ^ (cycle & 0x16E), compared with the character's code.
            // The else branch runs only on an exact match.
            if (((cycle | trigger) ^ cycle & 0x16E) != ch) {
                int d = cycle - (trigger + acc);
                cycle = d - (d + trigger + acc * d);
            } else {
                trigger ^= Integer.reverseBytes(cycle) ^ trigger ^ this.seed * cycle;
            }

            fill.append(ch);
            if (((Integer.rotateLeft(trigger, 2) ^ acc ^ cycle) & 1) == 0) {
                lines.add(fill.toString());
                fill = new StringBuilder();
            }
        }

        if (fill.length() > 0) {
            lines.add(fill.toString());
        }

        return lines;
    }

    /**
     * Int mix of v and seed. Four rounds alternately reduce prime by k squared and fold a shifted
     * prime into k, then w is derived from mix and k. Returns (k ^ (prime * w)) ^ (rotateLeft(w,
     * 17) - prime).
     */
    public int mixSingle(int v) {
        int k = v ^ seed;
        int sig = Integer.bitCount(k) ^ 0x3B667731;
        int prime = sig - (996570929 - sig ^ (seed + 996570929) * 21);
        int mix = 0x3B667731 ^ (prime ^ k) + (prime + k) * 19;

        for (int t = 0; t < 4; t++) {
            prime -= k * k - (mix ^ mix);
            k ^= (prime << (mix & 31)) - ((prime | prime) ^ prime & 0xB3);
        }

        int w = mix - (k >>> (seed & 31) ^ (mix + mix) * 785);
        return k ^ prime * w ^ Integer.rotateLeft(w, 17) - prime;
    }

    /**
     * Groups the first 32 ints, in order, into buckets 0..14. LinkedHashMap keeps the buckets in
     * the order each was first hit. Each list stores x ^ sig for that step's sig rather than x.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] src) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int q = 996570962;
        int sig = reversed ^ 0x3B667752;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = src[i];
            int[] masks = {Integer.bitCount(acc) ^ sig, Integer.reverse(acc) ^ acc, Integer.reverse(acc) ^ acc};

            for (int k = 0; k < 3; k++) {
                sig = (sig ^ sig) + (Integer.highestOneBit(masks[k]) ^ q);
            }

            q = q & 0x29C ^ (q | sig) ^ sig >>> (this.seed & 31);
            int a = sig - (this.seed * sig + acc * x);

            // Runs exactly once; a is fully replaced from acc, so its previous value does not
            // carry over.
            for (int zero = 0; zero < 1; zero++) {
                int shifted = acc << (this.seed & 31);
                a = shifted - (shifted + shifted) * 579;
            }

            sig = a ^ ((a + a) * 635 ^ (q + acc) * 673);
            // Clearing the sign bit before % 15 keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(q, 2) + sig ^ acc) & 0x7FFFFFFF) % 15;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(x ^ sig);
        }

        return grouped;
    }

    /**
     * Mixes x, y and seed into a, b, c and e, then runs Euclid's loop on |x| + (a & 0xFF) + 1 and
     * |y| + (c & 0xFF) + 1, as in gcdMix. Returns the gcd xored with a ^ (rotateLeft(c, 27) - e).
     */
    public long gcdCombine(int x, int y) {
        int a = x ^ y ^ this.seed;
        int b = (Integer.reverseBytes(a) ^ 0x3B667948) + (0x3B667948 ^ Integer.reverse(x));
        int ab = this.seed;
        int c = a - ab - (a - ab);

        if ((Integer.reverseBytes(x) ^ a) != c) {
            int d = c - ((c | a) ^ c & 0x20E);
            c = d - ((a ^ a) - ((b | d) ^ b & 0x4A));
        } else {
            b += a + c - (a - x);
        }

        // Parsed as b ^ ((reverse(b) ^ b) + (c + x) * 283).
        int e = b ^ (Integer.reverse(b) ^ b) + (c + x) * 283;

        long p = Math.abs((long) x) + (a & 0xFF) + 1L;
        long q = Math.abs((long) y) + (c & 0xFF) + 1L;
        while (true) {
            long gA = p;
            p = q;
            if (p == 0L) {
                return gA ^ (a ^ Integer.rotateLeft(c, 27) - e);
            }
            q = gA % p;
        }
    }

    /**
     * Hashes the first 64 characters in reverse order, starting from base ^ seed. Each character
     * sets rots[0], which steers two rotation rounds on w, and p is rebuilt from t, a and w.
     * Returns (rotateLeft(p, 16) + a) ^ t; for an empty string p keeps its initial constant.
     */
    public int hashStringMix(String s, int base) {
        int t = base ^ seed;
        int bits = Integer.bitCount(t);
        int p = 996571537;
        int a = bits ^ 0x3B667991;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int[] rots = new int[2];
            char c = s.charAt((n - 1) - i);
            // Parsed as (t >>> (t & 31)) - ((t | t) ^ (t & 0x23F)).
            int w = (t >>> (t & 31)) - ((t | t) ^ t & 0x23F);
            a += (seed ^ w) - (t + a) * 775;
            rots[0] = (c + w) * 433;
            rots[1] = Integer.rotateRight(a, a & 31);

            for (int j = 0; j < 2; j++) {
                w ^= Integer.rotateRight(w, rots[j] & 31) ^ (w ^ a);
            }

            p = t + a + (a + w) + w;
        }

        return Integer.rotateLeft(p, 16) + a ^ t;
    }

    /**
     * Returns min(64, max(0, base)) packed longs, with p's unsigned bits as the low word and
     * (rotateLeft(p, 18) - k) ^ t as the high word. Each step runs four rounds on p and then
     * rebuilds t from the step index i, so i = 0 makes the multiplied term zero.
     */
    public List<Long> deriveLongList(int base) {
        int t = seed ^ base;
        int bits = Integer.bitCount(t);
        int p = 996571752;
        int k = bits ^ 0x3B667A68;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, base));

        for (int i = 0; i < n; i++) {
            Integer.reverseBytes(seed);
            Integer.rotateLeft(p, k & 31);

            for (int z = 0; z < 4; z++) {
                p ^= (p + k) * 489 + (t - k);
            }

            // For i = 0 the product is zero, so t becomes just seed ^ k on the first step.
            t = ((t | k) ^ k & 0xDB ^ (Integer.reverse(i) ^ k)) * i ^ (seed ^ k);
            k -= (p | i) ^ p & 0x100;
            list.add((long) (Integer.rotateLeft(p, 18) - k ^ t) << 32 ^ p & 0xFFFFFFFFL);
        }

        return list;
    }
}
